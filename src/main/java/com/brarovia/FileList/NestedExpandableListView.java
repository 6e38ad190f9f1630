package com.brarovia.FileList;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * ExpandableListView for use inside a scrolling parent: it measures tall enough for all its rows,
 * so the parent scrolls and the list itself never needs to.
 */
public class NestedExpandableListView extends ExpandableListView {

    public NestedExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest height a MeasureSpec can carry, so every row is laid out.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
