/*
 * Draws a ring progress indicator: a full grey track and a round-capped blue arc swept clockwise
 * from the top in proportion to progress over max. Both setters store the value and invalidate, so
 * onDraw recomputes the arc on the next frame.
 */
package com.alnomex.vn.collector.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: a grey circle with a blue arc from the top, clockwise, for progress / max.
 */
public class CircleProgressBar extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public float progress;
    public int max = 100;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, e.g. density 2 gives 16 px, shared by both paints so the arc lies
        // exactly on the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE0E0E0);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF1565C0);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke inside the view: a 16 px stroke in a 200
        // px view gives bounds 8 to 192.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        // Max of 0 or less skips the arc, so there is no division by zero.
        if (max > 0) {
            // Progress is clamped to 0..max first; progress 25 of 100 gives 0.25, a 90 degree
            // sweep from the top to the right.
            float fraction = Math.max(0f, Math.min(progress, max)) / max;
            canvas.drawArc(bounds, -90, 360 * fraction, false, progressPaint);
        }
    }
}
