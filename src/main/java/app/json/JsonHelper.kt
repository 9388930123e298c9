package app.json

import com.google.gson.Gson

object JsonHelper {
    /**
     * Plain Gson, the same that wrote the cached JSON. Returns null instead of throwing when the
     * text does not parse, so callers can fall back to an empty value.
     */
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? {
        return try {
            Gson().fromJson(json, classOfT)
        } catch (e: Exception) {
            null
        }
    }
}
