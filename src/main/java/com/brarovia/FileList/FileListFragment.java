/*
 * Lists the saved test measurements, sorts them by the shared FileActivity.sortSelection value and
 * opens a tapped one in FileViewActivity, scrolling back to it when that activity returns.
 * mListData, the adapter's data field and the list the ArrayAdapter holds are one object, so
 * sorting or removing through any of them changes all three. A long press starts multi-select, and
 * a confirmed delete hands the checked positions to DeleteTask. DeleteTask deletes files on a
 * background thread and removes their rows on the UI thread.
 */
package com.brarovia.FileList;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.ErrorSecondGenBeacon;
import com.brarovia.beacontest.Burst;
import com.brarovia.beacontest.EpirbBurst;
import com.brarovia.beacontest.FileActivity;
import com.brarovia.beacontest.FileData;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.TestData;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The ListFragment that shows all of the saved measurements in a vertical list.
 * 
 * @see {@link FileListAdapter}
 */
public class FileListFragment extends ListFragment
{

	private final int SGB_SERIAL_NUMBER_INDEX = 1;

	/**
	 * The same list object the adapter wraps, so its order is the row order on screen.
	 */
	private ArrayList<TestData> mListData;
	private ListView mListView;
	/**
	 * Used by getView for the date column; only the sort methods set it, and only when they also
	 * set a new adapter.
	 */
	private DateFormat mDateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mListData = FileData.get(getActivity()).getTestData();
		// Sorts the list and sets the adapter
		sortBySelection(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Shown by ListFragment in place of the list while the adapter has no rows.
		setEmptyText(getString(R.string.file_empty_measurements));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent i = new Intent(getActivity(), FileViewActivity.class);
		// The viewer is told which measurement to open by its name, not by its list position.
		i.putExtra(FileViewActivity.EXTRA_FILE_NAME, mListData.get(position).getName());
		startActivityForResult(i, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// ListFragment's default layout holds a ListView with the id android.R.id.list, which is
		// looked up below.
		View v = super.onCreateView(inflater, parent, savedInstanceState);

		mListView = (ListView) v.findViewById(android.R.id.list);
		// Multiple-modal mode starts the contextual action mode on a long press and lets more rows
		// be checked while it is open.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView.setMultiChoiceModeListener(new ActionModeListener(getActivity().getApplicationContext()));

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null Intent leaves the current scroll position unchanged.
		if (data == null)
			return;

		String filename = (String) data.getSerializableExtra(FileViewActivity.EXTRA_FILE_NAME);

		// getPosition re-sorts before searching, and indexOf matches with TestData.equals and
		// gives -1 when nothing matches.
		int index = ((FileListAdapter) mListView.getAdapter()).getPosition(FileData.get(getActivity()).getTestData(filename));
		setSelection(index);
	}

	/**
	 * sortSelection 0 is A-Z, 1 is Z-A and 3 is oldest first; any other value, 2 included, sorts
	 * newest first. Passing false only reorders the list in place and keeps the current adapter.
	 */
	public void sortBySelection(boolean setAdapter)
	{
		switch (FileActivity.sortSelection)
		{
			case 0: // A-Z
				sortAZ(setAdapter);
				break;
			case 1: // Z-A
				sortZA(setAdapter);
				break;
			case 3: // Oldest to newest
				sortOldestDate(setAdapter);
				break;
			default: // Latest date by default
				sortLatestDate(setAdapter);
				break;
		}
	}

	public void sortAZ(boolean setAdapter)
	{
		// Collections.sort is stable, so measurements with equal names keep their previous
		// relative order.
		Collections.sort(mListData, new TestDataAlphabeticalAZComparator());
		if(setAdapter)
		{
			// mDateFormat is created only when setAdapter is true. getView needs it, and onCreate calls
			// this with true before any row is drawn.
			setListAdapter(new FileListAdapter(mListData));
			Resources res = getResources();
			mDateFormat = new SimpleDateFormat(res.getString(R.string.date_format), Locale.US);
		}
	}

	public void sortZA(boolean setAdapter)
	{
		Collections.sort(mListData, new TestDataAlphabeticalZAComparator());
		if(setAdapter)
		{
			setListAdapter(new FileListAdapter(mListData));
			Resources res = getResources();
			mDateFormat = new SimpleDateFormat(res.getString(R.string.date_format), Locale.US);
		}
	}

	public void sortLatestDate(boolean setAdapter)
	{
		Collections.sort(mListData, new TestDataLatestDateComparator());
		if(setAdapter)
		{
			setListAdapter(new FileListAdapter(mListData));
			Resources res = getResources();
			mDateFormat = new SimpleDateFormat(res.getString(R.string.date_format), Locale.US);
		}
	}

	public void sortOldestDate(boolean setAdapter)
	{
		Collections.sort(mListData, new TestDataOldestDateComparator());
		if(setAdapter)
		{
			setListAdapter(new FileListAdapter(mListData));
			Resources res = getResources();
			mDateFormat = new SimpleDateFormat(res.getString(R.string.date_format), Locale.US);
		}
	}

	static class TestDataAlphabeticalAZComparator implements Comparator<TestData>
	{
		@Override
		public int compare(TestData td, TestData td2)
		{
			// String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zeta" sorts
			// before "alpha".
			return td.getName().compareTo(td2.getName());
		}
	}

	static class TestDataAlphabeticalZAComparator implements Comparator<TestData>
	{
		@Override
		public int compare(TestData td, TestData td2)
		{
			// Swapping the arguments reverses the A-Z order.
			return td2.getName().compareTo(td.getName());
		}
	}

	static class TestDataLatestDateComparator implements Comparator<TestData>
	{
		@Override
		public int compare(TestData td, TestData td2)
		{
			// Swapping the arguments puts the later date first, the reverse of the oldest-first
			// comparator.
			return td2.getDate().compareTo(td.getDate());
		}
	}

	static class TestDataOldestDateComparator implements Comparator<TestData>
	{
		@Override
		public int compare(TestData td, TestData td2)
		{
			return td.getDate().compareTo(td2.getDate());
		}
	}

	/**
	 * The inner ArrayAdapter subclass used to bind the a custom layout to the
	 * ListView. Currently displays the test number and date the test was
	 * collected along with a short description of the information the test
	 * contains.
	 */
	private class FileListAdapter extends ArrayAdapter<TestData>
	{
		private ArrayList<TestData> data;

		public FileListAdapter(ArrayList<TestData> testDataList)
		{
			super(getActivity(), 0, testDataList);
			// Kept so getPosition can search the same list that sortBySelection has just
			// reordered.
			data = testDataList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Inflates a new row only when the ListView has no recycled row to reuse; a reused
				// row has every field set again below.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.listitem_file, null);
			}

			TextView filename = (TextView) convertView.findViewById(R.id.file_list_item_filename);
			TestData testData = getItem(position);
			String name = testData.getName();
			String newName;
			// A measurement with more than one burst shows its count, so "Test1" with 3 bursts
			// reads "Test1 (3)".
			if (testData.getTotalBursts() > 1)
			{
				newName = name + " (" + testData.getTotalBursts() + ")";
			}
			else
			{
				newName = name;
			}
			filename.setText(newName);

            TextView hexId = (TextView) convertView.findViewById(R.id.file_list_item_hexid);
            // Takes the burst at the index equal to getNumOfStartingAisBursts(), so with 2 leading
            // AIS bursts it reads index 2. That burst must be an EpirbBurst, or the cast below
            // throws ClassCastException.
            Burst beaconBurst = testData.getBurst(testData.getNumOfStartingAisBursts());
            Beacon beacon = beaconBurst.getBeacon();

            if (!((EpirbBurst) beaconBurst).hasSGB406())
            {
                String hex15 = beacon.getHex15String();
                // When the beacon has no 15-character hex ID, the protocol description is shown in
                // its place.
                if (hex15 != null)
                    hexId.setText(hex15);
                else
                    hexId.setText(beacon.getProtocolDescriptionId());

                TextView beaconIdent = ((TextView) convertView.findViewById(R.id.file_list_item_ident));

                beaconIdent.setText(getString(R.string.beacon_ident_serial_abbreviation) + " " + beaconBurst.getBeaconIdentString(Beacon.IdentType.SHORT, false));
            }
            else
            {
                String hex23 = beacon.getHex23String();
                // An ErrorSecondGenBeacon shows its protocol description in place of the
                // 23-character hex ID.
                if (!(beacon instanceof ErrorSecondGenBeacon))
                    hexId.setText(hex23);
                else
                    hexId.setText(beacon.getProtocolDescriptionId());

                BeaconDataField[] beaconDataFields = beacon.getBeaconDataFields();

                TextView beaconIdent = ((TextView) convertView.findViewById(R.id.file_list_item_ident));
                if (!(beacon instanceof ErrorSecondGenBeacon))
                {
                    // The serial number is read from data field index 1 of a valid
                    // second-generation beacon; an error beacon uses the short ident string
                    // instead.
                    beaconIdent.setText(getString(R.string.beacon_ident_serial_abbreviation) + " " + beaconDataFields[1].getInteger());
                }
                else
                {
                    beaconIdent.setText(getString(R.string.beacon_ident_serial_abbreviation) + " " + beaconBurst.getBeaconIdentString(Beacon.IdentType.SHORT, false));
                }
            }

			TextView date = (TextView) convertView.findViewById(R.id.file_list_item_date);

			// Needs mDateFormat to be set, which onCreate does through a sort call with setAdapter
			// true before any row is drawn.
			date.setText(mDateFormat.format(testData.getDate()));

			CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.file_list_item_checkbox);
			checkbox.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public int getPosition(TestData item)
		{
			// Re-sorts in place under the current sortSelection so the index matches the displayed
			// order.
			sortBySelection(false);
			return data.indexOf(item);
		}
	}

	/**
	 * The callback used to create the contextual menu that appears while one or
	 * more files are checked.
	 */
	private class ActionModeListener implements AbsListView.MultiChoiceModeListener
	{
		private Context mmContext;

		ActionModeListener(Context context)
		{
			mmContext = context;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			mode.getMenuInflater().inflate(R.menu.context_file, menu);
			// Returning true lets the action mode start with the context_file menu.
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// False tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			if (mListView.getCheckedItemPositions() == null)
			{
				return true;
			}

			switch (item.getItemId())
			{
				case R.id.context_file_delete:
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

					dialog.setTitle(R.string.file_list_dialog_delete_title);
					dialog.setIcon(android.R.drawable.ic_dialog_alert);
					// The checked count picks the singular or plural confirmation text.
					if (mListView.getCheckedItemCount() == 1)
					{
						dialog.setMessage(R.string.file_list_dialog_delete_message_singular);
					}
					else
					{
						dialog.setMessage(R.string.file_list_dialog_delete_message_plural);
					}
					dialog.setPositiveButton(R.string.file_list_dialog_delete_positive_button, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface di, int which)
						{
							// Cloned because clearCheckedItems unchecks rows in the live array,
							// and DeleteTask still needs the original positions.
							SparseBooleanArray array = mListView.getCheckedItemPositions().clone();

							clearCheckedItems(array);
							new DeleteTask().execute(array);
						}
					});

					dialog.setNegativeButton(R.string.file_list_dialog_delete_negative_button, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface di, int which)
						{
							// Cancelling only unchecks the rows; nothing is deleted.
							clearCheckedItems(mListView.getCheckedItemPositions());
						}
					});

					dialog.create().show();
					return true;
				default:
					return false;

			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{

		}

		private void editCheckedItem(SparseBooleanArray array)
		{
			for (int i = 0; i < array.size(); i++)
			{
				if (array.valueAt(i))
				{
				}
			}
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
		{
		}

		private void clearCheckedItems(SparseBooleanArray array)
		{
			// Only entries whose value is true are unchecked; keyAt gives the list position of
			// each.
			for (int i = 0; i < array.size(); i++)
			{
				if (array.valueAt(i))
				{
					int position = array.keyAt(i);
					mListView.setItemChecked(position, false);
				}
			}
		}

	}

	/**
	 * An AsyncTask class that allows for each file to be deleted one at a time
	 * without blocking the main UI thread and without seeing a tremendous lag
	 * when several files are checked and deleted concurrently.
	 */
	private class DeleteTask extends AsyncTask<SparseBooleanArray, TestData, Void>
	{
		private SparseBooleanArray measurementArray;
		private FileListAdapter adapter;

		@Override
		protected void onPreExecute()
		{
			// The list is disabled for the whole run so no row can be tapped or checked while rows
			// are being removed; onPostExecute enables it again.
			mListView.setEnabled(false);
			adapter = (FileListAdapter) mListView.getAdapter();
			// With notify-on-change on, each remove in onProgressUpdate refreshes the list at
			// once.
			adapter.setNotifyOnChange(true);
		}

		@Override
		protected Void doInBackground(SparseBooleanArray... params)
		{
			measurementArray = params[0];

			deleteMeasurements(measurementArray);

			return null;
		}

		@Override
		protected void onProgressUpdate(TestData... data)
		{
			// Runs on the UI thread, and ArrayAdapter.remove takes the item out of the shared
			// mListData too.
			adapter.remove(data[0]);
		}

		@Override
		protected void onPostExecute(Void v)
		{
			// A final refresh after all removals, even when every delete failed.
			adapter.notifyDataSetChanged();
			mListView.setEnabled(true);
		}

		private void deleteMeasurements(SparseBooleanArray measurementArray)
		{
			// Every selected TestData is collected before any is deleted. The first published
			// removal shrinks mListData and shifts the remaining positions, so they are read while
			// they are still valid. Slot i mirrors entry i of the array; unchecked entries stay
			// null and are skipped.
			TestData[] removedTestArray = new TestData[measurementArray.size()];

			for (int i = 0; i < measurementArray.size(); i++)
			{
				if (measurementArray.valueAt(i))
				{
					int position = measurementArray.keyAt(i);
					removedTestArray[i] = mListData.get(position);
				}
			}

			for (int p = 0; p < removedTestArray.length; p++)
			{
				TestData td = removedTestArray[p];
				if (td != null)
				{
					try
					{
						// If delete throws IOException, publishProgress is skipped, so that row
						// stays in the list and the loop moves on to the next file.
						td.delete();  //removes file
						publishProgress(td);
					}
					catch (IOException e)
					{
						continue;
					}
				}
			}
		}
	}
}
