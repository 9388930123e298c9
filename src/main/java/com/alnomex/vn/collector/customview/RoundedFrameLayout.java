/*
 * Clips a frame layout and its children to the shape held in clipPath. onSizeChanged sets the path
 * to a centred circle. On each draw, onDraw runs before dispatchDraw and rebuilds the path as a
 * full-size rounded rectangle with cornerRadius, so the children are clipped to the shape onDraw
 * built last.
 */
package com.alnomex.vn.collector.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundedFrameLayout extends FrameLayout {
    public Path clipPath = new Path();
    public float cornerRadius;
    public RectF bounds = new RectF();

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read with no namespace; if the attribute is absent the radius stays 0, giving square
        // corners. attrs must not be null here.
        cornerRadius =
                attrs.getAttributeFloatValue(null, "corner_radius", 0);
        // A view group without a background skips onDraw, which builds clipPath from cornerRadius.
        setWillNotDraw(false);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving and restoring to the count keeps this clip from reaching any drawing after the
        // children.
        final int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int save = canvas.save();
        final float width = getWidth();
        final float height = getHeight();
        clipPath.reset();
        bounds.set(0, 0, width, height);
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
        clipPath.close();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float cx = w * 0.5f;
        final float cy = h * 0.5f;
        final float r = Math.min(cx, cy);
        clipPath.reset();
        // The radius is half the shorter side, e.g. a 200 by 100 view gives radius 50 centred at
        // (100, 50).
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        clipPath.close();
    }

    public void setRadius(float radius) {
        cornerRadius = radius;
        // Invalidating makes onDraw rebuild clipPath with the new radius on the next frame.
        invalidate();
    }
}
