package com.alnomex.vn.aicheckin.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collector's CustomTextView under the name the check-in screens use.
 */
public class CustomTextView extends com.alnomex.vn.collector.customview.CustomTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
