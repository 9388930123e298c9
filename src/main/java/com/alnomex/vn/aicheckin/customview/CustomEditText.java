package com.alnomex.vn.aicheckin.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collector's CustomEditText under the name the check-in screens use.
 */
public class CustomEditText extends com.alnomex.vn.collector.customview.CustomEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
