/*
 * Process-wide cache of Typeface objects keyed by the name callers pass in, loading from app
 * assets on a miss.
 */
package app.ui.recycler

import android.content.Context
import android.graphics.Typeface
import java.util.HashMap

object FontCache {
    private val fontCache: HashMap<String, Typeface?> = HashMap()
    fun loadTypeface(context: Context, fontName: String): Typeface? {
        var typeface: Typeface? = fontCache[fontName]
        // On a miss, tries the exact asset path, then with .otf, then with .ttf; for "Lato" that
        // means Lato, then Lato.otf, then Lato.ttf, and the first that loads is cached under
        // "Lato".
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName)
            } catch (e: Exception) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "$fontName.otf")
                } catch (e: Exception) {
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(), "$fontName.ttf")
                    } catch (e: Exception) {
                        // Failures are not cached, so each later call for this name retries all
                        // three paths.
                        return null
                    }
                }
            }
            fontCache[fontName] = typeface
        }
        return typeface
    }
}
