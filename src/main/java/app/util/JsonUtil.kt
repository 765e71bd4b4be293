/*
 * Keeps a compact and a pretty-printing Gson. toJson picks one by flag, while fromJson always
 * parses with the compact one and logs failures.
 */
package app.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson in two calls. fromJson gives null for null or empty text and for text that does not parse.
 */
object JsonUtil {
    private val gson: Gson = Gson()
    private val prettyGson: Gson = GsonBuilder().setPrettyPrinting().create()

    @JvmStatic
    @JvmOverloads
    fun toJson(value: Any?, pretty: Boolean = false): String =
        (if (pretty) prettyGson else gson).toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? {
        // Checked first, so empty text returns null without a log line.
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, cls)
        } catch (e: Exception) {
            Logger.error("JsonUtil", "fromJson", e)
            null
        }
    }
}
