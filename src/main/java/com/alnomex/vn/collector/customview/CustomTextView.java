package com.alnomex.vn.collector.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.databinding.R;

/**
 * Text view whose typeface is the font asset named by the CustomTextView attribute, else the
 * bundled "Inter-Medium-slnt=0" asset, else the platform default. A bold or italic textStyle is
 * kept.
 */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(loadTypeface(context, attrs), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
    }

    /**
     * Also used by CustomEditText.
     */
    static Typeface loadTypeface(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String typeFont = a.getString(R.styleable.CustomTextView_typeFont);
        a.recycle();
        for (String asset : new String[]{typeFont, "Inter-Medium-slnt=0"}) {
            if (asset == null) {
                continue;
            }
            try {
                return Typeface.createFromAsset(context.getAssets(), asset);
            } catch (RuntimeException e) {
                // no such asset: try the next one
            }
        }
        return Typeface.DEFAULT;
    }
}
