package com.alnomex.vn.parent.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.databinding.R

/**
 * Text view whose typeface is the font asset named by the CustomTextView attribute, else the
 * bundled "Inter-Medium-slnt=0" asset, else the platform default. A bold or italic textStyle is
 * kept.
 */
class CustomTextViewFonts : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val style = typeface?.style ?: Typeface.NORMAL
        val a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0)
        val typeFont = a.getString(0)
        a.recycle()
        var font: Typeface? = null
        for (asset in listOfNotNull(typeFont, "Inter-Medium-slnt=0")) {
            font = try {
                Typeface.createFromAsset(context.assets, asset)
            } catch (e: Exception) {
                null
            }
            if (font != null) break
        }
        setTypeface(font ?: Typeface.DEFAULT, style)
    }
}
