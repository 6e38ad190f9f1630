/*
 * Draws a progress bar with markers on top of it. Each marker has a position on the bar's 0 to
 * getMax scale, an optional label, a colour and a style: a full line, a shorter line or a dot.
 * addMarker and the clear methods edit the marker list. onMeasure reserves height for the tallest
 * marker and for labels. onDraw lets ProgressBar draw the bar, then maps each position to an x
 * coordinate and draws the marker centred vertically with its label above it.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Iterator;

public class MarkerBar extends ProgressBar {
    private static final int MARKER_NORMAL_HEIGHT_DP = 16;
    private static final int MARKER_SHORT_HEIGHT_DP = 8;
    private static final int LABEL_TEXTSIZE_DP = 12;
    private static final int LABEL_PADDING_DP = 4;
    public static final int MARKER_NORMAL = 0;
    public static final int MARKER_SHORT = 1;
    public static final int MARKER_DOT = 2;

    /**
     * A plain holder: pos is in progress units, and type is one of the MARKER_ constants.
     */
    private class Marker {
        int pos;
        String label;
        int type;
        int color;

        Marker(int _pos, String _label, int _type, int _color) {
            pos = _pos;
            label = _label;
            type = _type;
            color = _color;
        }
    }

    private ArrayList<Marker> mMarkers;

    private Paint mMarkerPaint;
    private float mMarkerNormalHeight;
    private float mMarkerShortHeight;
    private float mLabelPadding;
    private TextPaint mTextPaint;
    /**
     * Set once any labelled marker is added; onMeasure uses it to reserve space for labels.
     */
    private boolean mHasLabels;

    public MarkerBar(Context context) {
        super(context);
        internalInit();
    }

    public MarkerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    /**
     * Converts the dp constants to pixels once, using the display density, so the drawing code
     * works only in pixels.
     */
    private void internalInit() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        mMarkers = new ArrayList<>();
        mHasLabels = false;

        mMarkerPaint = new Paint();
        mMarkerPaint.setColor(Color.LTGRAY);
        mMarkerPaint.setStrokeWidth(2f);
        mMarkerPaint.setAntiAlias(true);

        mMarkerNormalHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARKER_NORMAL_HEIGHT_DP, metrics);
        mMarkerShortHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARKER_SHORT_HEIGHT_DP, metrics);
        mLabelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_PADDING_DP, metrics);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = metrics.density;
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_TEXTSIZE_DP, metrics));
        mTextPaint.setColor(Color.LTGRAY);
    }

    public void addMarker(int pos) {
        addMarker(pos, null, MARKER_NORMAL, Color.LTGRAY);
    }

    public void addMarker(int pos, int type) {
        addMarker(pos, null, type, Color.LTGRAY);
    }

    public void addMarker(int pos, String label) {
        addMarker(pos, label, MARKER_NORMAL, Color.LTGRAY);
    }

    /**
     * Markers keep insertion order and are drawn in that order, so a later marker paints over an
     * earlier one at the same position.
     */
    public void addMarker(int pos, String label, int type, int color) {
        Marker m = new Marker(pos, label, type, color);
        mMarkers.add(m);

        if (label != null)
            mHasLabels = true;
    }

    public void clearMarkers() {
        mMarkers.clear();
    }

    /**
     * Removing through the iterator lets elements be deleted during the walk without a
     * ConcurrentModificationException.
     */
    public void clearAllMarkerType(int type) {
        Iterator<Marker> it = mMarkers.iterator();
        while (it.hasNext()) {
            Marker m = it.next();
            if (m.type == type)
                it.remove();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getCurrentDrawable();
        int dw = 0;
        int dh = 0;

        int labelHeight = 0;
        // The marker is centred vertically and its label sits above it. Reserving the label height
        // twice leaves equal room below, so the label still fits after centring.
        if (mHasLabels) {
            // Passing null returns the recommended line spacing
            labelHeight = mTextPaint.getFontMetricsInt(null) + Math.round(mLabelPadding);
            labelHeight *= 2;
        }

        if (d != null) {
            dw = Math.max(getSuggestedMinimumWidth(), d.getIntrinsicWidth());
            dh = Math.max(getSuggestedMinimumHeight(), d.getIntrinsicHeight());
            // The height is at least the full marker plus the label room, even when the drawable
            // is thinner. With no drawable, only the padding is measured.
            dh = Math.max(Math.round(mMarkerNormalHeight) + labelHeight, dh);
        }

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0),
                resolveSizeAndState(dh, heightMeasureSpec, 0));
    }

    /**
     * Returns the drawable that matches the current mode; onMeasure sizes the bar from it.
     */
    @Override
    public Drawable getCurrentDrawable() {
        if (isIndeterminate())
            return getIndeterminateDrawable();

        return getProgressDrawable();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int dh = getHeight() - getPaddingTop() - getPaddingBottom();
        float yOffsetNormal = (dh - mMarkerNormalHeight) / 2f + getPaddingTop();
        float yOffsetShort = (dh - mMarkerShortHeight) / 2f + getPaddingTop();
        // Pixels per progress unit. For example, 1000 px of content and getMax 100 give 10 px, so
        // a marker at 25 sits 250 px right of the left padding.
        float markerStep = (float) (getWidth() - getPaddingRight() - getPaddingLeft()) / (float) getMax();

        for (Marker m : mMarkers) {
            float xOffset = m.pos * markerStep + getPaddingLeft();
            float markerHeight = mMarkerNormalHeight;
            float yOffset = yOffsetNormal;

            // Short markers get their own offset so both marker heights share the same centre
            // line.
            if (m.type == MARKER_SHORT) {
                markerHeight = mMarkerShortHeight;
                yOffset = yOffsetShort;
            }

            // All markers share one paint, so the colour is set again for each marker.
            mMarkerPaint.setColor(m.color);
            if (m.type == MARKER_DOT)
                canvas.drawCircle(xOffset, yOffset + markerHeight / 2f, 7f, mMarkerPaint);
            else
                canvas.drawLine(xOffset, yOffset, xOffset, yOffset + markerHeight, mMarkerPaint);

            if (m.label != null) {
                // Centres the label horizontally on the marker, with its baseline mLabelPadding
                // above the marker's top.
                float labelXOffset = xOffset - (mTextPaint.measureText(m.label) / 2f);
                canvas.drawText(m.label, labelXOffset, yOffset - mLabelPadding, mTextPaint);
            }
        }
    }
}
