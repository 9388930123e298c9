/*
 * Sets the font of an editable text field the same way as the autocomplete field: the first
 * CustomTextView attribute is read as an asset path. If it is missing or fails to load, the field
 * uses a bundled asset, then Typeface.DEFAULT. The constructor also records the text color in
 * effect just after inflation.
 */
package com.alnomex.vn.parent.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.databinding.R
import app.ui.recycler.FontCache

class CustomEditTextFonts : AppCompatEditText {
    var typeFont = "Inter-Medium-slnt=0"
    var curColor = 0xFF000000.toInt()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        // This is read after the superclass constructor has applied XML styling, so it reflects
        // any text color set in the layout. The one-argument constructor keeps the opaque-black
        // starting value.
        curColor = currentTextColor
        try {
            val a =
                context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView, 0, 0)
            // A null attribute is turned into an exception so that it reaches the same fallback as
            // a bad asset path.
            typeFont = a.getString(0) ?: throw NullPointerException()
            typeface = Typeface.createFromAsset(context.assets, typeFont)
            a.recycle()
        } catch (e: Exception) {
            typeface =  try {
                Typeface.createFromAsset(context.assets, "Inter-Medium-slnt=0")
            } catch (e: Exception) {
                Typeface.DEFAULT
            }
        }

        fun setTypeFontByName(context: Context, typeFont: String) {
            this.typeFont = typeFont
            typeface = FontCache.loadTypeface(context, typeFont)
        }

        fun typeFontName(): String = typeFont
    }
}
