package app.util

import android.text.format.DateUtils

/**
 * Time helpers.
 */
object TimeUtil {
    /** Whole days from the given time in ms to now. */
    @JvmStatic
    fun daysSince(timeMillis: Long): Long = (System.currentTimeMillis() - timeMillis) / DateUtils.DAY_IN_MILLIS
}
