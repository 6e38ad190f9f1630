/*
 * Extends an expandable list so that a long press on a child row starts a multi-select action
 * mode, and keeps its own count of checked rows. Every constructor registers one inner listener
 * for child clicks, group clicks and long clicks. While the mode is active, child clicks toggle
 * their checked state; otherwise they are passed on to the row's thumbnail or details click
 * handlers. A wrapper forwards action-mode callbacks to the listener given to
 * setMultiChoiceModeListener, blocks long clicks while the mode runs, and ends the mode when the
 * count reaches zero.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.FileList.FileViewRecyclerAdapterChild;

import java.util.List;

public class ExpandableFileListView extends ExpandableListView {

	private static final String TAG = "FileListView";
	
	// A count of the number of selected items in the list
	private int mCheckedItemCount;

	// A reference to our ActionMode
	private ActionMode mActionMode;

	private OnChoiceModeClickListener mChoiceModeListener = new OnChoiceModeClickListener();
	
	/**
	 * Created on the first call to setMultiChoiceModeListener; later calls only swap the listener
	 * it wraps.
	 */
	ExpandableFileListView.MultiChoiceModeWrapper mMultiChoiceModeCallback;
	
	public List<String> burstGroupsExpanded;
	
	public ExpandableFileListView(Context context) {
		super(context, null);
		configureChoiceModeListener(mChoiceModeListener);
	}

	public ExpandableFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureChoiceModeListener(mChoiceModeListener);
	}

	public ExpandableFileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureChoiceModeListener(mChoiceModeListener);
	}

	@Override
	public void setMultiChoiceModeListener(MultiChoiceModeListener listener) {
		if (mMultiChoiceModeCallback == null) {
			mMultiChoiceModeCallback = new ExpandableFileListView.MultiChoiceModeWrapper();
		}
		mMultiChoiceModeCallback.setWrapped(listener);
		// The superclass setter is not called, so the listener is reached only through this
		// wrapper, and the count starts again from zero.
		mCheckedItemCount = 0;
	}

	private class OnChoiceModeClickListener implements OnChildClickListener,
		OnGroupClickListener, OnItemLongClickListener {

		@Override
		public boolean onChildClick(ExpandableListView adapterView, View view,
				int groupPosition, int childPosition, long l) {
			Log.d(TAG, "OnChoiceModeClickListener.onChildClick()");
			if (mActionMode != null) {
				// Converts group and child indices to the flat row index that the checked state
				// uses. For example, child 2 of an expanded first group is flat position 3: the
				// group row is 0 and its children are 1 to 3.
				long pos = ExpandableListView.getPackedPositionForChild(
						groupPosition, childPosition);
				int flatPos = adapterView.getFlatListPosition(pos);
				adapterView.setItemChecked(flatPos, !adapterView.isItemChecked(flatPos));
				// Returning true consumes the click, so it only toggles the selection.
				return true;
			}
			// Outside action mode, the row's own thumbnail and details click handlers run as if
			// they had been tapped.
			ImageView thumb = (ImageView) view.findViewById(R.id.file_view_movie_thumbnail);
			if (thumb != null && thumb.hasOnClickListeners()) {
				thumb.callOnClick();
			}
			TextView details = (TextView) view.findViewById(R.id.file_view_details);
			if (details != null && details.hasOnClickListeners()) {
				details.callOnClick();
			}
			return false; 
		}

		@Override
		public boolean onGroupClick(ExpandableListView adapterView,
				View view, int groupPosition, long l) {
			Log.d(TAG, "OnChoiceModeClickListener.onGroupClick()");
			try {
				LinearLayout layout = (LinearLayout) view;
				TextView textView = (TextView) layout.getChildAt(1);
				String textSelected = textView.getText().toString();
				// Strips a trailing count and the space before it. For example, in "Burst (4)" the
				// '(' is at index 6, and substring(0, 5) gives "Burst".
				if(textSelected.endsWith(")")) {
					int parenIndex = textSelected.indexOf('(');
					textSelected = textSelected.substring(0, parenIndex-1);
				}
				// The key joins the adapter's current burstName and the group label with a comma.
				String filenameFirst = FileViewRecyclerAdapterChild.burstName;
				// Expansion is read before the default handling toggles it, because this method
				// returns false. A collapsed group is therefore added as it opens, and an expanded
				// group is removed as it closes.
				boolean expanded = adapterView.isGroupExpanded(groupPosition);
				if(!expanded) {
					FileViewRecyclerAdapterChild.burstGroupsExpanded.add(
							filenameFirst + "," + textSelected);
				} else {
					FileViewRecyclerAdapterChild.burstGroupsExpanded.remove(
							filenameFirst + "," + textSelected);			
				}
				// Finds where this list sits in its parent RecyclerView. If the parent is not a
				// RecyclerView, the cast throws and the catch below handles it.
				int position = ((RecyclerView) adapterView.getParent()).getChildAdapterPosition(adapterView);
				// Refreshes up to three rows on each side, skipping this list's own row, and stops
				// at the adapter's item count. For example, at position 1 the start value -2 is
				// clamped to 0, and rows 0, 2, 3 and 4 are notified.
				for(int i = position - 3; i <= position + 3; i++) {
					if(i < 0)
						i = 0;
					else if(i >= ((RecyclerView) adapterView.getParent()).getAdapter().getItemCount())
						break;
					if(i != position)
						((RecyclerView) adapterView.getParent()).getAdapter().notifyItemChanged(i);
				}
			} catch(Exception e) {
				// Failures are only logged, and the click still reaches the default expand and
				// collapse handling.
				Log.d(TAG, "onGroupClick() Catch: " + e);
			}
			return false; 
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Converts the flat position to a packed one so that child rows can be told apart from
			// group rows.
			long packedPos = getExpandableListPosition(position);
			if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				ExpandableListView expandableListView = (ExpandableListView) adapterView;
				// The row is checked before the mode starts. With no mode active, mActionMode is
				// still null, so this toggle is counted but not reported to the callback.
				expandableListView.setItemChecked(position, !expandableListView.isItemChecked(position));
				Log.d(TAG, "OnChoiceModeClickListener.onItemLongClick() starting action mode for child click");
				mActionMode = startActionMode(mMultiChoiceModeCallback);
			} else {
				Log.d(TAG, "OnChoiceModeClickListener.onItemLongClick() ignoring group click");
				// A long press on a group row is not consumed.
				return false;
			}
			return true;
		}
	}

	class MultiChoiceModeWrapper implements MultiChoiceModeListener {

		private MultiChoiceModeListener mWrapped;

		public void setWrapped(MultiChoiceModeListener wrapped) {
			mWrapped = wrapped;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			if (mWrapped != null) {
				if (mWrapped.onCreateActionMode(mode, menu)) {
					// Don't accept any long presses; we are in action mode
					setLongClickable(false);
					return true;
				}
			}
			// Returning false stops the action mode from starting.
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if (mWrapped != null) {
				return mWrapped.onPrepareActionMode(mode, menu);
			}
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (mWrapped != null) {
				return mWrapped.onActionItemClicked(mode, item);
			} else {
				return false;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (mWrapped != null) {
				mWrapped.onDestroyActionMode(mode);
			}
			// Clean up our references to this
			mActionMode = null;
			// The overridden clearChoices also resets the checked count to zero.
			clearChoices();
			requestLayout();

			// Be ready to accept new long clicks
			setLongClickable(true);
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			if (mWrapped != null) {
				mWrapped.onItemCheckedStateChanged(mode, position, id, checked);
			}

			// If there are no items selected we no longer need the selection actionMode
			if (getCheckedItemCount() == 0) {
				// Finishing the mode calls onDestroyActionMode, which clears the choices and turns
				// long clicks back on.
				mode.finish();
			}
		}
	}

	private void configureChoiceModeListener (OnChoiceModeClickListener choiceModeClickListener) {
		// Route long clicks, group clicks and child clicks to the choice mode listener.
		setOnItemLongClickListener(choiceModeClickListener);
		setOnGroupClickListener(choiceModeClickListener);
		setOnChildClickListener(choiceModeClickListener);
	}

	// Override setItemChecked to keep track of our item selections
	@Override
	public void setItemChecked(int position, boolean value) {
		// Writes straight into the checked-positions array and adjusts the count. The decrement is
		// guarded, so the count never goes below zero.
		getCheckedItemPositions().put(position, value);
		if (value) {
			mCheckedItemCount++;
		} else if (mCheckedItemCount > 0) {
			mCheckedItemCount--;
		}
		// If there is a CAB...
		if (mActionMode != null) {
			// The id comes from the flat adapter for this position. The callback it goes to may
			// finish the mode if the count is now zero.
			long id = getAdapter().getItemId(position);
			// ...notify on a change.
			mMultiChoiceModeCallback.onItemCheckedStateChanged(mActionMode, position, id, value);
		}
		// Requests a layout pass and a redraw so the checked state shows on screen.
		requestLayout();
		invalidate();
	}

	// Override getCheckedItemCount to return our own count
	@Override
	public int getCheckedItemCount() {
		// The wrapper relies on this count to decide when to finish the action mode.
		return mCheckedItemCount;
	}

	// Override clearChoices to reset the selection count
	@Override
	public void clearChoices() {
		super.clearChoices();
		// The count is reset after the superclass clears its own state, so the two stay in
		// agreement.
		mCheckedItemCount = 0;
	}
}
