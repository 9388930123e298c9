package com.alnomex.vn.ui.customizes.peer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the local camera video on the camera screen; setMirror flips it horizontally.
 */
public class PeerView extends FrameLayout {
    public PeerView(Context context) {
        super(context);
    }

    public PeerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }
}
