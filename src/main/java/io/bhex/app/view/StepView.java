/*
 * Draws a horizontal track inset by the thumb radius at each end, with dots at 0, 1/4, 1/2, 3/4
 * and 1, and maps a touch's x position to a progress fraction. The progress field is the shared
 * state: setStepProgress and moveTo both store it clamped, and onDraw reads it. Only moveTo calls
 * the progress listener, and only when the value changes. A touch runs down, then moves, then up
 * or cancel; up takes a last position before onTouchUp, while cancel only calls onTouchUp.
 */
package io.bhex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.bhex.app.R;

/**
 * A slider from 0 to 1 with marks at each quarter. Dragging it reports the progress to the
 * progress listener, and the start and end of the touch to the touch listener;
 * setStepProgress moves it without reporting.
 */
public class StepView extends View {

    public interface StepViewProgressListener {
        void onStepViewProgress(float progress);
    }

    public interface StepTouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    /**
     * Number of intervals, not dots; onDraw draws STEPS + 1 dots so that both ends get one.
     */
    private static final int STEPS = 4;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float progress;
    private StepViewProgressListener progressListener;
    private StepTouchListener touchListener;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The thumb radius in pixels (6dp) also sets the track inset at each end, and half of it
        // is the dot radius.
        radius = 6 * density;
        trackPaint.setColor(ContextCompat.getColor(context, R.color.dark10));
        trackPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.blue));
        progressPaint.setStrokeWidth(2 * density);
    }

    public void setOnProgressListener(StepViewProgressListener listener) {
        this.progressListener = listener;
    }

    public void setStepTouchListener(StepTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Moves the slider to progress (clamped to 0..1) without reporting it.
     */
    public void setStepProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private static float clamp(float value) {
        // NaN needs its own branch because Math.min and Math.max pass NaN through, which would
        // leave progress NaN.
        return Float.isNaN(value) ? 0 : Math.max(0, Math.min(1, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four radii plus vertical padding; resolveSize lets an exact or smaller limit
        // win. At density 2 that is 48px plus padding.
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + radius;
    }

    private float trackWidth() {
        // Distance between the thumb centres at 0 and 1. It is at least 1, so moveTo never divides
        // by zero or a negative on a very narrow view. With width 300, no padding and radius 12 it
        // is 276.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float start = trackStart();
        float width = trackWidth();
        // Thumb centre: with start 12, width 276 and progress 0.5 this is 150.
        float x = start + width * progress;
        canvas.drawLine(start, y, start + width, y, trackPaint);
        canvas.drawLine(start, y, x, y, progressPaint);
        for (int i = 0; i <= STEPS; i++) {
            // Multiplying before dividing keeps the float result: i = 1 gives 12 + 276 / 4 = 81.
            float stepX = start + width * i / STEPS;
            canvas.drawCircle(stepX, y, radius / 2, stepX <= x ? progressPaint : trackPaint);
        }
        // The thumb is drawn last so it covers the dot and line under it.
        canvas.drawCircle(x, y, radius, progressPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel leaves progress where the last move put it.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(event.getX());
                }
                if (touchListener != null) {
                    touchListener.onTouchUp();
                }
                return true;
            default:
                // Other actions, such as a second finger going down, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float touchX) {
        // A touch left of the track gives 0 and one right of it gives 1; touchX 150 with start 12
        // and width 276 gives 0.5.
        float value = clamp((touchX - trackStart()) / trackWidth());
        // Repeated events at the same spot cause no redraw and no callback.
        if (value != progress) {
            progress = value;
            invalidate();
            if (progressListener != null) {
                progressListener.onStepViewProgress(progress);
            }
        }
    }
}
