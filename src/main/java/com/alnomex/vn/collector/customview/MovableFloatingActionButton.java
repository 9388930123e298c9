/*
 * Makes a floating action button draggable inside its parent while still treating a plain tap as a
 * click. Each constructor registers the button as its own touch listener, so onTouch sees every
 * gesture. A press records the start point and an offset. Each move repositions the button,
 * clamped to the parent's size minus the button's margins. Release compares the end point with the
 * start point to decide whether to call performClick.
 */
package com.alnomex.vn.collector.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {
    /**
     * Screen coordinates of the last ACTION_DOWN; ACTION_UP measures the tap-versus-drag distance
     * from these.
     */
    public float touchStartRawX, touchStartRawY;
    /**
     * Difference between the view's parent-relative position and the raw touch point, so adding it
     * to later raw coordinates keeps the finger on the same spot of the button.
     */
    public float dragOffsetX, dragOffsetY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The layout params must be MarginLayoutParams, otherwise this cast throws; their margins
        // bound the drag area.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartRawX = motionEvent.getRawX();
                touchStartRawY = motionEvent.getRawY();

                // Example: view x 100 and raw x 150 give an offset of -50, so a later raw x of 200
                // places the button at 150.
                dragOffsetX = view.getX() - touchStartRawX;
                dragOffsetY = view.getY() - touchStartRawY;
                return true;

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();

                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                // Keep the button inside the parent, respecting its margins
                float newX = motionEvent.getRawX() + dragOffsetX;
                newX = Math.max(params.leftMargin, newX);
                // The upper clamp runs after the lower one, so in a parent too small for both the
                // right-edge limit wins. E.g. parent width 1080, button 168 and right margin 48
                // allow at most 864.
                newX = Math.min(parentWidth - viewWidth - params.rightMargin, newX);

                float newY = motionEvent.getRawY() + dragOffsetY;
                newY = Math.max(params.topMargin, newY);
                newY = Math.min(parentHeight - viewHeight - params.bottomMargin, newY);

                // A zero-duration animation moves the button straight to the clamped position.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;
            case MotionEvent.ACTION_UP:
                float upRawX = motionEvent.getRawX();
                float upRawY = motionEvent.getRawY();

                float upDX = upRawX - touchStartRawX;
                float upDY = upRawY - touchStartRawY;

                // A barely moved touch counts as a click
                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) {
                    return performClick();
                }

                return true;
            default:
                // Other actions, such as cancel, go to the button's normal touch handling.
                return super.onTouchEvent(motionEvent);
        }
    }
}
