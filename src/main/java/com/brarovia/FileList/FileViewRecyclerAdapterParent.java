/*
 * Shows a horizontally paged list of test files, one page per TestData, each page holding its own
 * horizontal child list of bursts, a seek bar and left/right arrows. The parent RecyclerView is
 * captured on attach and used by the arrow handlers, which send SoundService a stop action and
 * then smooth-scroll one page. Each bind rebuilds the child list's snap helper, layout manager,
 * adapter and listeners, keeping the touch and scroll listeners on the holder so a later rebind
 * can remove them first. The child scroll listener syncs the seek bar, re-expands remembered
 * groups through static fields of FileViewRecyclerAdapterChild, and toggles its changingBurst
 * flag.
 */
package com.brarovia.FileList;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.brarovia.beacontest.ExpandableFileListView;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.SoundService;
import com.brarovia.beacontest.TestData;

import java.util.ArrayList;

public class FileViewRecyclerAdapterParent extends RecyclerView.Adapter<FileViewRecyclerAdapterParent.MyViewHolder> {
    private RecyclerView mRecyclerView;
    private ArrayList<TestData> mDataset;
    private Context mContext;
    /**
     * Child position seen at the last qualifying idle scroll, shared by all pages; starting at -1
     * means the first idle always runs the group re-expansion.
     */
    private int lastBurstNumber = -1;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        /**
         * Listeners last added to this page's child list, kept so the next bind of the same holder
         * can remove them before adding new ones instead of stacking them on the reused view.
         */
        RecyclerView.OnItemTouchListener itemTouchListener;
        RecyclerView.OnScrollListener scrollListener;

        MyViewHolder(View v) {
            super(v);
            parentView = v;
        }
    }

    FileViewRecyclerAdapterParent(Context context, ArrayList<TestData> myDataset) {
        mDataset = myDataset;
        mContext = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored for the arrow handlers, which cast its layout manager to LinearLayoutManager, so
        // the host list must use one.
        mRecyclerView = recyclerView;
    }

    @Override
    public FileViewRecyclerAdapterParent.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_file_view, parent, false);
        ImageView leftButton = (ImageView) view.findViewById(R.id.imageViewLeft);
        ImageView rightButton = (ImageView) view.findViewById(R.id.imageViewRight);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftButtonClick();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightButtonClick();
            }
        });

        SeekBar seekBar = (SeekBar)view.findViewById(R.id.seekBar2);
        // Wrapping and then mutating gives this seek bar its own drawable state, so the gray tint
        // does not reach other views sharing the same thumb or progress drawable.
        Drawable wrappedThumbDrawable = DrawableCompat.wrap(seekBar.getThumb());
        seekBar.setThumb(wrappedThumbDrawable);
        DrawableCompat.setTint(wrappedThumbDrawable.mutate(), mContext.getResources().getColor(com.androidplot.R.color.ap_gray));

        Drawable wrappedDrawable = DrawableCompat.wrap(seekBar.getProgressDrawable());
        seekBar.setProgressDrawable(wrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable.mutate(), mContext.getResources().getColor(com.androidplot.R.color.ap_gray));

        return new FileViewRecyclerAdapterParent.MyViewHolder(view);
    }

    /**
     * Target is one before the last visible page, e.g. last visible 4 smooth-scrolls to 3; a
     * one-shot listener then calls scrollToPosition on the last visible position once the scroll
     * is idle.
     */
    public void onLeftButtonClick(){
        //stop the sound so it doesn't overlap
        Intent stopIntent = new Intent(mContext, SoundService.class);
        stopIntent.setAction(SoundService.ACTION_STOP_SOUND);
        mContext.startService(stopIntent);

        int lastVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Registered before the smooth scroll starts so it sees that scroll's idle state, and
        // removes itself on the first idle so later scrolls do not trigger it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.scrollToPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
                    recyclerView.removeOnScrollListener(this);
                }
            }
        });
        mRecyclerView.smoothScrollToPosition(lastVisible-1);
    }

    /**
     * Same steps as onLeftButtonClick with a target of last visible plus one, e.g. last visible 2
     * smooth-scrolls to 3; bind hides this arrow on the last page.
     */
    public void onRightButtonClick(){
        //stop the sound so it doesn't overlap
        Intent stopIntent = new Intent(mContext, SoundService.class);
        stopIntent.setAction(SoundService.ACTION_STOP_SOUND);
        mContext.startService(stopIntent);

        int lastVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.scrollToPosition(((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
                    recyclerView.removeOnScrollListener(this);
                }
            }
        });
        mRecyclerView.smoothScrollToPosition(lastVisible+1);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final FileViewRecyclerAdapterParent.MyViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view
        TestData data = mDataset.get(position);
        final int numBursts = data.getTotalBursts();
        String name = data.getName();

        TextView nameView = ((TextView) holder.parentView.findViewById(R.id.filename_textview));
        nameView.setText(name);
        // A one-item list takes this branch, hiding both arrows; with two items page 0 shows only
        // the right arrow and page 1 only the left.
        if (position==0){ //first item
            holder.parentView.findViewById(R.id.imageViewLeft).setVisibility(View.INVISIBLE);
            holder.parentView.findViewById(R.id.imageViewRight).setVisibility(mDataset.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (position==mDataset.size()-1){ //last item
            holder.parentView.findViewById(R.id.imageViewRight).setVisibility(View.INVISIBLE);
            holder.parentView.findViewById(R.id.imageViewLeft).setVisibility(View.VISIBLE);
        } else { //other items
            holder.parentView.findViewById(R.id.imageViewRight).setVisibility(View.VISIBLE);
            holder.parentView.findViewById(R.id.imageViewLeft).setVisibility(View.VISIBLE);
        }

        final RecyclerView rv = holder.parentView.findViewById(R.id.child_recycler_view);
        // PagerSnapHelper.attachToRecyclerView throws if a fling listener is already set, and a
        // rebound view still carries the one from the previous bind, so it is cleared first.
        rv.setOnFlingListener(null);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rv);
        rv.setNestedScrollingEnabled(true);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        if (holder.itemTouchListener != null) {
            rv.removeOnItemTouchListener(holder.itemTouchListener);
        }
        // Captures this bind's numBursts; returning false leaves every event to the child list and
        // only decides whether the parent may take the gesture.
        holder.itemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // with more than one burst, stop the parent from intercepting the horizontal swipes
                rv.getParent().requestDisallowInterceptTouchEvent(numBursts>1);
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        };
        rv.addOnItemTouchListener(holder.itemTouchListener);

        FileViewRecyclerAdapterChild childAdapter = new FileViewRecyclerAdapterChild(mContext, data, numBursts);
        rv.setAdapter(childAdapter);

        final SeekBar seekbar = (SeekBar)holder.parentView.findViewById(R.id.seekBar2);

        //set number of ticks so that scrolls quickly (because only 1 AIS burst)
        if (data.isOnlyAisBursts()){
            // Example: 45 bursts give ceil(45/20.0 - 1) = ceil(1.25) = 2, so the bar has three
            // steps, 0 to 2, instead of 45.
            seekbar.setMax((int) Math.ceil(numBursts/20.0-1)); //allow to scroll to last
        }
        else{
            // One step per burst, 0 to numBursts-1; a single burst gives a max of 0.
            seekbar.setMax(numBursts-1);
        }

        //set visible
        if (numBursts > 4){
            seekbar.setVisibility(View.VISIBLE);
        }
        else{
            seekbar.setVisibility(View.GONE);
        }

        //request no interception by parent
        seekbar.setOnTouchListener((view, event) -> {
            /**
             * The parent list would otherwise take the horizontal swipe events, disallow it.
             */
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        //control seekbar with onchange - only respond when touch input released
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release moves the list, jumping straight to the child position equal to
                // the progress value.
                rv.scrollToPosition(seekBar.getProgress());
            }
        });

        // With no off-screen cache, pages scrolled back into view go through the adapter again
        // instead of being reused as they were.
        rv.setItemViewCacheSize(0);
        if (holder.scrollListener != null) {
            rv.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int currentVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    //seekbar is the closest seekbar to the callback
                    seekbar.setProgress(currentVisible);

                    //Refresh the child
                    int lastIndex = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // The name comes from the parent page that is last visible now, not
                    // necessarily the page owning this listener, and it prefixes the
                    // expanded-group keys.
                    TestData newBurst = mDataset.get(lastIndex);
                    String newName = newBurst.getName();

                    // Restore runs only when the child position differs from the one recorded last
                    // across all pages, so repeated idles on the same burst skip it.
                    if (currentVisible!=lastBurstNumber){
                        lastBurstNumber = currentVisible;

                        // Assumes the child list's first attached view is an
                        // ExpandableFileListView.
                        ExpandableFileListView x = (ExpandableFileListView) recyclerView.getChildAt(0);
                        /* Use this to expand a group */
                        FileViewRecyclerAdapterChild.burstName = newName;
                        // groupCount is the row count before any expansion; groupsExpanded holds
                        // how many rows expansions have added since.
                        int
                                groupsExpanded = 0,
                                groupCount = x.getCount();
                        // x.getCount() is re-read on each pass, so the loop also walks rows added
                        // by an expansion; keys are name, comma, group text, e.g. "B1" and "Info"
                        // give "B1,Info".
                        for (int i = 0; i < x.getCount(); i++) {
                            Object group = x.getItemAtPosition(i);
                            if (FileViewRecyclerAdapterChild.burstGroupsExpanded.contains(newName + "," + group.toString())) {
                                // i counts flat rows including those added by earlier expansions,
                                // so subtracting groupsExpanded turns it back into a group index;
                                // the scroll position saved in the child adapter is then
                                // reapplied.
                                x.expandGroup(i - groupsExpanded, false);
                                x.setSelectionFromTop(FileViewRecyclerAdapterChild.firstVisiblePosition, FileViewRecyclerAdapterChild.topPosition);
                                groupsExpanded = x.getCount() - groupCount;
                                if (groupsExpanded == 0)
                                    break;
                            }
                        }
                    }
                    // Cleared on every idle, restore or not, and the recycled pool is emptied so
                    // the next binds cannot reuse views left from the previous burst.
                    FileViewRecyclerAdapterChild.changingBurst = false;
                    rv.getRecycledViewPool().clear();
                }
                else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    // Raised when a drag starts and held until the next idle.
                    FileViewRecyclerAdapterChild.changingBurst = true;
                }
            }
        };
        rv.addOnScrollListener(holder.scrollListener);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
