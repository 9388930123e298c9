package app.di

import android.content.Context
import app.prefs.Prefs

/**
 * Application-wide helpers, built once in MyApplication.onCreate with the application context.
 */
class AppComponent(private val context: Context) {
    /**
     * Reads an Int preference from the app's shared preferences; null if the load fails.
     */
    fun getPref(key: String, defaultValue: Int): Int? {
        return Prefs.getPref(context, key, defaultValue) as Int?
    }
}
