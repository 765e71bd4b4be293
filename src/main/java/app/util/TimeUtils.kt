/*
 * Parses the server time string again and formats it without seconds, falling back to the input on
 * any failure.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The rank's update time: the server's "yyyy-MM-dd HH:mm:ss" shown to the minute; other text
 * as it came, null as "".
 */
object TimeUtils {
    @JvmStatic
    fun formatTime(time: String?): String {
        if (time.isNullOrEmpty()) return ""
        // Both patterns use the default locale. An input with another layout throws ParseException
        // and is returned unchanged.
        return try {
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date!!)
        } catch (e: Exception) {
            time
        }
    }
}
