/*
 * Gives an edit text the font lookup of CustomTextView while keeping any bold or italic style from
 * XML.
 */
package com.alnomex.vn.collector.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text with the typeface rules of CustomTextView.
 */
public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor sets the font; the current style is read before replacing the
        // typeface.
        setTypeface(CustomTextView.loadTypeface(context, attrs), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }
}
