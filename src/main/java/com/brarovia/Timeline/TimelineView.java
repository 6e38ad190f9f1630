/*
 * Draws one timeline cell of WIDTH by 25 px from a BlipsInAView, in one of two modes.
 * KNOWN_LENGTH_BLIPS draws a base line with a raised rectangular pulse for each blip, each pulse
 * the length of its blip. TRANSITION_BASED_BLIPS treats blips as level changes. Starting from the
 * slot's start type, it draws a solid line when low and a dashed line when high, switching at each
 * blip whose type differs from the one before. WIDTH is static and is recomputed by every new
 * view; the adapter reads it to split pulses across cells.
 */
package com.brarovia.Timeline;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TimelineView extends View {

    private static final String TAG = "TimelineView";
    private static final int HEIGHT = 25;
    /**
     * WIDTH is shared by all cells and stays 0 until the first view is constructed.
     */
    public static int WIDTH ;
    float BASE_HEIGHT = (float)(HEIGHT - 2);
    /**
     * Here 23 - (25 - 5) = 3. Y grows downward, so the raised level is drawn near the top of the
     * cell.
     */
    float BLIP_HEIGHT = BASE_HEIGHT - (HEIGHT - 5);
    private Paint mPaint;
    private BlipsInAView mBlipSet;
    Blip blip;
    private int mDrawMethod;
    public static final int KNOWN_LENGTH_BLIPS = 0;
    public static final int TRANSITION_BASED_BLIPS = 1;

    public TimelineView(Context context, int color, int drawMethod){
        super(context);
        mPaint = new Paint();
        mPaint.setStrokeWidth(2);
        mPaint.setColor(color);
        this.mDrawMethod = drawMethod;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int recyclerViewWidth = screenWidth - 100;
        // Example: a 1080 px screen gives 980 / 4 = 245 px per cell.
        WIDTH = recyclerViewWidth / 4;//4 views to a screen;
    }

    public TimelineView setBlips(BlipsInAView blipSet){
        this.mBlipSet = blipSet;
        invalidate();
        return this;
    }

    public void reset(int lastType){
        // This clears the shared slot itself, so any position that later maps to the same slot
        // sees it empty.
        mBlipSet.reset();
        mBlipSet.setStartType(lastType);
        invalidate();
    }

    public TimelineView setColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the size is always WIDTH by HEIGHT.
        setMeasuredDimension(WIDTH, HEIGHT);
    }

    void drawLine(float x1, float y1, float x2, float y2, Paint paint, Canvas canvas, Boolean isDashed){
        if(isDashed){
            drawDashedLine(x1, y1, x2, y2, paint, canvas);
        } else {
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    /**
     * Draws 7 px dashes with 7 px gaps from x1 to x2 and clips the last dash at x2. Example: from
     * 0 to 20 it draws 0–7 and 14–20. If x2 <= x1, nothing is drawn.
     */
    void drawDashedLine(float x1, float y1, float x2, float y2, Paint paint, Canvas canvas){
        float dashWidth = 7f;
        float dashGap = 7f;
        float end = x1;
        while(end < x2) {
            float start = end;
            end += dashWidth;
            if(end > x2)
                end = x2;
            canvas.drawLine(start, y1, end, y2, paint);
            end += dashGap;
        }
    }

    void drawKnownLengthBlips(Canvas canvas){
        // An empty cell draws a single base line from startOffset to the right edge.
        if(!this.mBlipSet.hasBlips()) {
            canvas.drawLine(this.mBlipSet.startOffset, BASE_HEIGHT,
                    WIDTH, BASE_HEIGHT, mPaint);
            return;
        } else {
            canvas.drawLine(this.mBlipSet.startOffset, BASE_HEIGHT,
                    this.mBlipSet.getBlip(0).getStart(), BASE_HEIGHT, mPaint);
        }

        for (int i = 0; i <= mBlipSet.getLastIndex(); ++i) {
            blip = mBlipSet.getBlip(i);
            canvas.drawLine(blip.getStart(), BASE_HEIGHT, blip.getStart(), BLIP_HEIGHT, mPaint);
            canvas.drawLine(blip.getStart(), BLIP_HEIGHT, blip.getStart() + blip.getLength(), BLIP_HEIGHT, mPaint);
            canvas.drawLine(blip.getStart() + blip.getLength(), BLIP_HEIGHT, blip.getStart() + blip.getLength(), BASE_HEIGHT, mPaint);

            // Once a pulse reaches the cell edge, drawing stops; the next cell continues from its
            // own startOffset.
            if(blip.getStart() + blip.getLength() >= WIDTH) {
                break;
            }
            // The base line runs from this pulse's end to the next blip's start, or to the right
            // edge after the last blip.
            if (i + 1 <= mBlipSet.getLastIndex()) {
                canvas.drawLine(blip.getStart() + blip.getLength(), BASE_HEIGHT,
                        mBlipSet.getBlip(i + 1).getStart(), BASE_HEIGHT, mPaint);
            } else {
                canvas.drawLine(blip.getStart() + blip.getLength(), BASE_HEIGHT,
                        WIDTH, BASE_HEIGHT, mPaint);
            }
        }
    }

    private void drawTransitionBasedBlips(Canvas canvas) {
        List<Float> transitionPoints = new ArrayList<>();
        float curr;
        int lastType = this.mBlipSet.getStartType();

        // Example: with start type LOW and blips of types HIGH, HIGH, LOW, transitions are
        // recorded at blips 0 and 2.
        for(int i = 0; i <= mBlipSet.getLastIndex(); ++i){
            blip = mBlipSet.getBlip(i);
            if(blip.getType() != lastType){
                transitionPoints.add(blip.getStart());
            }
            lastType = blip.getType();
        }
        if(transitionPoints.size() > 0)
            Log.d(TAG, " transitionPoints: " + transitionPoints.size() + "; lastType: " + lastType + ";");

        // With no transitions, the whole cell stays at the start level.
        if(transitionPoints.size() == 0){
            drawLine(this.mBlipSet.startOffset,
                    typeToHeight(this.mBlipSet.getStartType()), WIDTH,
                    typeToHeight(this.mBlipSet.getStartType()), this.mPaint, canvas,
                    this.mBlipSet.getStartType() == Blip.TYPE_HIGH);
            return;
        } else {
            drawLine(this.mBlipSet.startOffset, typeToHeight(this.mBlipSet.getStartType()),
                    transitionPoints.get(0), typeToHeight(this.mBlipSet.getStartType()), this.mPaint, canvas,
                    this.mBlipSet.getStartType() == Blip.TYPE_HIGH);
        }


        int currentState = this.mBlipSet.getStartType();

        for(int i = 0; i < transitionPoints.size(); ++i){
            // The level alternates between LOW and HIGH at each transition instead of reading the
            // blip's type; a start type other than LOW switches to LOW first.
            currentState = currentState == Blip.TYPE_LOW ? Blip.TYPE_HIGH : Blip.TYPE_LOW;

            curr = transitionPoints.get(i);
            // A vertical riser joins the two levels at each transition point.
            canvas.drawLine(curr, BASE_HEIGHT, curr, BLIP_HEIGHT, mPaint);
            if (i + 1 < transitionPoints.size())
                drawLine(curr, typeToHeight(currentState), transitionPoints.get(i+1),
                        typeToHeight(currentState), mPaint, canvas, currentState == Blip.TYPE_HIGH);
            else{
                drawLine(curr, typeToHeight(currentState), WIDTH,
                        typeToHeight(currentState), mPaint, canvas, currentState == Blip.TYPE_HIGH);
            }
        }
    }

    public float typeToHeight(int type){
        //Low sits on the base line, everything else at blip height
        return type == Blip.TYPE_LOW ? BASE_HEIGHT : BLIP_HEIGHT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setBlips has been called.
        if(mBlipSet == null)
            return;
        // A draw method matching neither constant draws nothing.
        if(mDrawMethod == KNOWN_LENGTH_BLIPS) {
            drawKnownLengthBlips(canvas);
        } else if(mDrawMethod == TRANSITION_BASED_BLIPS){
            drawTransitionBasedBlips(canvas);
        }
    }

}
