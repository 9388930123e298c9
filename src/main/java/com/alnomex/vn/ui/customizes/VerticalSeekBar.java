/*
 * A SeekBar laid out with width and height swapped and its canvas rotated, so the bar runs from
 * bottom to top. Touches map the vertical position straight to progress instead of going through
 * the base class's horizontal handling, and setProgress re-runs the size pass so the thumb follows
 * programmatic changes.
 */
package com.alnomex.vn.ui.customizes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar drawn and dragged vertically: minimum at the bottom, maximum at the top.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets the swapped size, so it lays out track and thumb as a horizontal bar
        // whose length is this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs and then swapping the result back makes the bar's length
        // this view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 turns the x axis upward and the translate brings the drawing back into
        // view, putting progress 0 at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the thumb is placed in onSizeChanged: redo it for the new progress
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Track length without padding; a zero or negative length is skipped to avoid
                // dividing by zero.
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    // Distance from the bottom padding edge, clamped to the track: with a 200 px
                    // track, max 100 and a finger 50 px up, progress is 25.
                    float y = Math.max(0, Math.min(height, getHeight() - getPaddingBottom() - event.getY()));
                    setProgress(Math.round(getMax() * y / height));
                }
                // Down, move and up all set progress and consume the event.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
