package app.util

/**
 * Time helpers.
 */
object TimeUtil {
    /** Whole days from the given time in ms to now. */
    @JvmStatic
    fun daysSince(timeMillis: Long): Long = (System.currentTimeMillis() - timeMillis) / 86_400_000L
}
