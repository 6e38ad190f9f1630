/*
 * Draws a small fixed-size pie wedge that grows clockwise from the top to a full circle over 50
 * seconds and flashes between grey and yellow near the end. Both animators start in the
 * constructor. The sweep animator sets sweepAngle, and the colour animator, delayed by 47.5 s,
 * sets the paint colour. Each update calls invalidate, so onDraw repaints with the current angle
 * and colour. reset restarts both animations from an empty grey pie. hide(true) sets isStopped,
 * after which show and hide have no effect.
 */
package com.brarovia.Pie;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

public class Pie extends View {

    /**
     * Settings
     */
    private final int WIDTH = 17;
    /**
     * Pixel size used both by onMeasure and by the drawing bounds in rectF.
     */
    private final int HEIGHT = 17;

    /**
     * Bounds of the pie
     */
    private RectF rectF;

    /**
     * Needed for the animation
     */
    private ValueAnimator sweepAnimator;
    private ValueAnimator colorAnimator;
    /**
     * The initial 90 degrees is replaced by the first sweep update, which starts at 0.
     */
    private float sweepAngle = 90;
    private String PROPERTY_SWEEP_ANGLE = "SWEEP_ANGLE";
    /**
     * Duration in milliseconds of one grey-to-yellow or yellow-to-grey pass.
     */
    private int FLASH_RATE = 332;

    private final int pieColor = Color.parseColor("#888888");
    private final int colorTo = Color.parseColor("#ffea00");

    private final int ANIMATION_DURATION = 50000;
    private final int ANIMATION_START_FLASH = 47500;
    /**
     * 15 repeats plus the first run give 16 passes of 332 ms, about 5.3 s. The flashing therefore
     * runs from 47.5 s to about 52.8 s, outlasting the 50 s sweep.
     */
    private final int ANIMATION_FLASH_COUNT = 15;

    private boolean isStopped = false;
    /**
     * Paints needed for drawing
     */
    private Paint textPaint;
    private Paint MmmPiePaint;


    public Pie(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(20);

        MmmPiePaint = new Paint();
        MmmPiePaint.setStyle(Paint.Style.FILL);
        MmmPiePaint.setColor(pieColor);
        MmmPiePaint.setAntiAlias(true);

        rectF = new RectF(0, 0, WIDTH, HEIGHT);

        configureSweepAnimator();
        configureColorPulseAnimator();

        //Start the sweepAnimator
        sweepAnimator.start();
        // The delay starts the flashing 2.5 s before the sweep completes.
        colorAnimator.setStartDelay(ANIMATION_START_FLASH);
        colorAnimator.start();
    }

    public void show() {
        if (!isStopped)
            this.setVisibility(VISIBLE);
    }

    public void hide(boolean forGood) {
        if (!isStopped) {
            // Nothing clears isStopped, so a permanent hide also disables every later show call.
            if (forGood)
                isStopped = true;
            this.setVisibility(GONE);
        }
    }

    public void reset() {
        // Puts back the grey colour, because cancelling the colour animator leaves the paint at
        // whatever colour it last set.
        MmmPiePaint.setColor(pieColor);
        invalidate();
        sweepAnimator.cancel();
        colorAnimator.cancel();

        // Starting again begins the sweep at 0 degrees, so the wedge empties at once.
        sweepAnimator.start();
        colorAnimator.setStartDelay(ANIMATION_START_FLASH);
        colorAnimator.start();
    }

    /**
     * Here we are configuring our animator
     */
    private void configureColorPulseAnimator() {
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), pieColor, colorTo);
        colorAnimator.setDuration(FLASH_RATE);
        // REVERSE makes every second pass run from yellow back to grey; with 16 passes, the last
        // one ends on grey.
        colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimator.setRepeatCount(ANIMATION_FLASH_COUNT);
        colorAnimator.addUpdateListener(animation -> {
            // ArgbEvaluator yields a packed ARGB colour as an Integer.
            MmmPiePaint.setColor((int) animation.getAnimatedValue());
            invalidate();
        });
    }

    /**
     * Here we are configuring our animator
     */
    private void configureSweepAnimator() {
        PropertyValuesHolder animationSweep = PropertyValuesHolder.ofFloat(PROPERTY_SWEEP_ANGLE, 0f, 360f);
        sweepAnimator = new ValueAnimator();
        sweepAnimator.setValues(animationSweep);
        sweepAnimator.setDuration(ANIMATION_DURATION);
        // Linear timing makes the wedge grow at a steady 360 / 50 = 7.2 degrees per second.
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(animation -> {
            //Update the sweep angle to the current animated value
            sweepAngle = (float) animation.getAnimatedValue(PROPERTY_SWEEP_ANGLE);
            invalidate();
        });
    }

    /**
     * The view always has a fixed size
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for 17 by 17.
        setMeasuredDimension(WIDTH, HEIGHT);
    }

    /**
     * Override the onDraw() to do our custom drawing.
     * The canvas that the view has to work with.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The arc below starts at -90 degrees, the top, and includes the centre so it fills as a
        // wedge; for example, a sweep of 90 covers the top-right quarter.
        super.onDraw(canvas);

        //Here we draw our Arc, the sweepAngle is updated through the animator
        canvas.drawArc(rectF, -90, sweepAngle, true, MmmPiePaint);
    }
}
