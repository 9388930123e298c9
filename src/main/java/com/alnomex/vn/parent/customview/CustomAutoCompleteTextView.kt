/*
 * Gives an autocomplete text field a custom typeface, taken from the first attribute of the
 * CustomTextView styleable when the view is inflated from XML, or set later through
 * setTypeFontByName. If the attribute is missing or its asset fails to load, the view uses a
 * bundled asset, and if that also fails, the platform default typeface.
 */
package com.alnomex.vn.parent.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import app.databinding.R
import app.ui.recycler.FontCache

class CustomAutoCompleteTextView : AppCompatAutoCompleteTextView {
    var typeFont = "Inter-Medium-slnt=0"

    /**
     * Adds the "fonts/" prefix, so "Inter.ttf" is stored as "fonts/Inter.ttf", before FontCache is
     * asked for the typeface.
     */
    fun setTypeFontByName(context: Context, fontName: String) {
        typeFont = String.format("fonts/%s", fontName)
        typeface = FontCache.loadTypeface(context, typeFont)
    }

    constructor(context: Context) : super(context)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        try {
            val a =
                context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0)
            // Throwing here sends a missing attribute down the same fallback path as an asset that
            // fails to load.
            typeFont = a.getString(0) ?: throw NullPointerException()
            // The attribute is used as the asset path exactly as written, without the "fonts/"
            // prefix.
            typeface = Typeface.createFromAsset(context.assets, typeFont)
            a.recycle()
        } catch (e: Exception) {
            typeface =  try {
                Typeface.createFromAsset(context.assets, "Inter-Medium-slnt=0")
            } catch (e: Exception) {
                Typeface.DEFAULT
            }
        }
    }
}
