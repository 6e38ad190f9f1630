/*
 * Builds a horizontal RecyclerView of timeline cells and starts it scrolling toward position
 * Integer.MAX_VALUE. The scroll speed is set so that one screen width passes in
 * MILLISECONDS_TO_CROSS_SCREEN. The adapter owns all blip data, and addBlip forwards to it with
 * the hosting activity, so addBlip works only after onCreateView has created the adapter and while
 * the fragment is attached. onDestroy resets the shared blip counter and drops the adapter.
 */
package com.brarovia.Timeline;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TimeLineFragment extends Fragment {

    private String TAG = "TimeLineFragment";
    private RecyclerView recyclerView;
    private int color;
    private int drawMethod;
    private TimelineRecyclerViewAdapter adapter;

    public TimeLineFragment() {
    }

    /**
     * Colour and draw method are handed to every cell; the no-argument constructor leaves both at
     * 0.
     */
    public TimeLineFragment(int color, int drawMethod) {
        this.color = color;
        this.drawMethod = drawMethod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new NoScrollRecyclerView(getContext());
        recyclerView.setHasFixedSize(true);

        adapter = new TimelineRecyclerViewAdapter(recyclerView, color, drawMethod);

        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Turning off child clipping lets a cell's drawing extend past its own bounds.
        recyclerView.setClipChildren(false);
        // With no item animator, notifyItemChanged redraws a cell at once, without a change
        // animation.
        recyclerView.setItemAnimator(null);
        //Checks once after layout that the view width matches the computed width
        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        // The listener removes itself on its first call, so the width check runs only once, after
        // the first layout.
        if(vto.isAlive())
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // RECYCLER_VIEW_WIDTH is 0 until setRecyclerViewWidth has run.
                    if(adapter.RECYCLER_VIEW_WIDTH != recyclerView.getWidth()){
                        Log.e(TAG, String.format("View size %d does not match measured size: %d", adapter.RECYCLER_VIEW_WIDTH, recyclerView.getWidth()));
                    }//View size is correct
                    else{
                        Log.i(TAG, "View size is correct: " + recyclerView.getWidth());
                    }
                }
            });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        scrollTheView(recyclerView);
        return recyclerView;
    }

    public void addBlip(int type){
        adapter.addBlip(type, (Activity)getContext());
    }

    private LinearSmoothScroller getNewLinearSmoothScroller(final RecyclerView recyclerView) {
        return new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The width must be filled in before the division below uses it.
                adapter.setRecyclerViewWidth((Activity)TimeLineFragment.this.getContext());
                // The result is milliseconds per pixel and uses integer division. Example: a 1180
                // px screen gives a width of 1080, and 55000 / 1080 = 50.
                return TimelineRecyclerViewAdapter.MILLISECONDS_TO_CROSS_SCREEN
                        / adapter.RECYCLER_VIEW_WIDTH;
            }
        };
    }

    private void scrollTheView(final RecyclerView recyclerView) {
        final LinearSmoothScroller linearSmoothScroller = getNewLinearSmoothScroller(recyclerView);
        // The target matches getItemCount, so the scroll keeps going for as long as the list
        // lasts.
        linearSmoothScroller.setTargetPosition(Integer.MAX_VALUE);
        recyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void onDestroy() {
        // Resetting the counter makes the next fragment's blips start again at id 0.
        Blip.resetBlip();
        this.adapter = null;
        super.onDestroy();
    }
}
