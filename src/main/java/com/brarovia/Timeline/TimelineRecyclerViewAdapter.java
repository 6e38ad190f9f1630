/*
 * Feeds an endless list of TimelineView cells from nine shared BlipsInAView slots. Position p uses
 * slot p mod 9, so slots are reused as the list scrolls. Binding gives each slot the previous
 * slot's last blip type as its start type, which keeps the line level continuous from cell to
 * cell. addBlip turns the on-screen position of the last visible cell into a pixel offset and
 * stores a new Blip in that cell's slot. A pulse that overruns the cell width spills its tail into
 * the next cell. The static sizing fields are filled by setRecyclerViewWidth from the display
 * width.
 */
package com.brarovia.Timeline;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.beacontest.ProgressActivity;
import com.brarovia.beacontest.R;

public class TimelineRecyclerViewAdapter extends RecyclerView.Adapter<TimelineRecyclerViewAdapter.ViewHolder> {

    private static float PIXELS_PER_MILLISECONDS;
    private static int PIXELS_PER_VIEWS;
    private static int SCREEN_WIDTH_PIXELS;
    private static final String TAG = "TRVAdapter";
    private static final int MILLISECONDS_PER_TIMELINE_VIEW = 13750;//55000/4
    static final int MAX_VIEWS = 9;
    /**
     * 9 / 2 = 4 by integer division, so MILLISECONDS_TO_CROSS_SCREEN = 13750 * 4 = 55000.
     */
    private static final int VIEWS_PER_SCREEN = MAX_VIEWS / 2;//concerning the timeline view, not the actual recycler view
    public static final int MILLISECONDS_TO_CROSS_SCREEN = MILLISECONDS_PER_TIMELINE_VIEW * VIEWS_PER_SCREEN;

    private int lastType;
    private final RecyclerView recyclerView;
    private final int timelineColor;
    private final BlipsInAView[] mAllBlips;
    public int RECYCLER_VIEW_WIDTH;
    private final int drawMethod;


    TimelineRecyclerViewAdapter(RecyclerView rv, int color, int drawMethod) {
        this.recyclerView = rv;
        this.lastType = Blip.TYPE_LOW;
        this.drawMethod = drawMethod;
        this.timelineColor = color;
        this.mAllBlips = new BlipsInAView[MAX_VIEWS];
        for (int val = 0; val < MAX_VIEWS; ++val)
            mAllBlips[val] = new BlipsInAView();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TimelineView timelineView = new TimelineView(parent.getContext(), timelineColor, drawMethod);
        timelineView.setId(R.id.timeline_item);
        return new ViewHolder(timelineView);
    }

    @Override
    public synchronized void onBindViewHolder(ViewHolder holder, final int position) {
        // mod keeps position 0 valid: the previous slot is 8.
        int lastType = mAllBlips[mod(position - 1)].getLastBlipType();
        BlipsInAView blipsInAView = mAllBlips[position%MAX_VIEWS].setStartType(lastType);
        holder.timelineView.setBlips(blipsInAView);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // The field lastType is assigned only in the constructor, so a detached cell's shared slot
        // is emptied and starts again at TYPE_LOW.
        holder.timelineView.reset(lastType);
        super.onViewDetachedFromWindow(holder);
    }

    public void setRecyclerViewWidth(Activity c){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_WIDTH_PIXELS = displayMetrics.widthPixels;
        // Example: a 1080 px screen gives a width of 980, 245 px per cell and about 0.0178 px per
        // millisecond.
        RECYCLER_VIEW_WIDTH = SCREEN_WIDTH_PIXELS - 100;//Edge padding
        PIXELS_PER_VIEWS = RECYCLER_VIEW_WIDTH / VIEWS_PER_SCREEN;
        PIXELS_PER_MILLISECONDS = (float) PIXELS_PER_VIEWS / MILLISECONDS_PER_TIMELINE_VIEW;
    }

    public void addBlip(int type, Activity c){
        // This is the last visible item position, and the new blip goes into that cell.
        int firstVisibleIndex =
                ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int[] location = new int[2];
        View view = ((LinearLayoutManager)recyclerView.getLayoutManager()).findViewByPosition(firstVisibleIndex);
        view.getLocationOnScreen(location);
        int start = location[0];
        setRecyclerViewWidth(c);
        //Right edge - start
        start = SCREEN_WIDTH_PIXELS - start;
        Log.i(TAG, String.format("Location: %d\tOffset: %d\tPosition: %d", location[0], start, firstVisibleIndex));
        addBlipToTimelineView(new Blip(start, type), firstVisibleIndex);
    }

    private void addBlipToTimelineView(Blip b, int viewPosition) {
        Log.d(TAG, "addBlipToTimelineView: View position " + viewPosition);
        // Only TYPE_406 and TYPE_AIS pulses spill over. Example: with WIDTH 245, a start of 230
        // and a length of 30, the pulse ends at 260, so the next slot's startOffset becomes 15.
        if ((b.getType() == Blip.TYPE_406 || b.getType() == Blip.TYPE_AIS) &&
                b.getStart() + b.getLength() >= TimelineView.WIDTH) {
            mAllBlips[mod(viewPosition + 1)].startOffset =
                    b.getStart() + b.getLength() - TimelineView.WIDTH;
            // Adapter positions are not wrapped, so the raw next position is notified, not its
            // slot index.
            notifyItemChanged(viewPosition + 1);
            Log.e("TROUBLESHOOT", "addBlipToTimelineView: got here " + mod(viewPosition + 1) + " Type: " + b.getType());
        }
        // For non-negative positions, % MAX_VIEWS gives the same slot as mod().
        mAllBlips[viewPosition % MAX_VIEWS].addBlip(b);
        if(this.timelineColor == ProgressActivity.TYPE_121_COLOR)
            Log.e("TROUBLESHOOT", "NotifyItemChanged: " + mod(viewPosition));
        notifyItemChanged(viewPosition);

        // A level blip sets the start type of the next four slots, so cells bound later begin at
        // this level. Only the next two positions are redrawn now.
        if (b.getType() == Blip.TYPE_HIGH || b.getType() == Blip.TYPE_LOW) {
            for (int i = 1; i < 5; ++i)
                mAllBlips[mod(viewPosition + i)].setStartType(b.getType());
            notifyItemRangeChanged(viewPosition + 1, 2);
        }


    }

    /**
     * Example: mod(-1) = ((-1 % 9) + 9) % 9 = 8, whereas -1 % 9 alone would give -1.
     */
    private int mod(int n){//returns a positive modulus
        return ((n % MAX_VIEWS) + MAX_VIEWS) % MAX_VIEWS;
    }

    @Override
    public int getItemCount() {
        // The near-endless count lets the list keep scrolling while positions wrap onto the nine
        // slots.
        return Integer.MAX_VALUE;
    }

    /* ************************************ View Holder *********************************************/
    static class ViewHolder extends RecyclerView.ViewHolder {

        TimelineView timelineView;

        ViewHolder(View v) {
            super(v);
            timelineView = (TimelineView) v;
        }
    }
    /* ********************************** End View Holder *******************************************/
}
