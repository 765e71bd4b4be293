/*
 * Sends every level to android.util.Log with a null-safe tag and message: a null tag becomes
 * DEFAULT_TAG and a null message becomes an empty string. The many names are aliases forwarding to
 * d, i or error, so a change to one of those reaches all its aliases.
 */
package app.util

import android.util.Log

/**
 * Log wrapper over android.util.Log. Debug and info lines are written only while debug logging
 * is on (setDebugEnabled); warnings and errors always.
 */
object Logger {
    private const val DEFAULT_TAG = "BatteryDogs"

    /**
     * Volatile, so a change made on one thread is seen by log calls on others; it starts false, so
     * d and i write nothing until it is enabled.
     */
    @Volatile
    private var debugEnabled = false

    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (debugEnabled) Log.d(tag ?: DEFAULT_TAG, msg ?: "")
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun log(msg: String?) = d(DEFAULT_TAG, msg)

    @JvmStatic
    fun print(msg: String?) = d(DEFAULT_TAG, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        if (debugEnabled) Log.i(tag ?: DEFAULT_TAG, msg ?: "")
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String?, t: Throwable? = null) {
        // t may be null, in which case Log.w writes only the message.
        Log.w(tag ?: DEFAULT_TAG, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, t: Throwable? = null) {
        Log.e(tag ?: DEFAULT_TAG, msg ?: "", t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) = error(tag, msg, t)

    @JvmStatic
    fun f(tag: String?, msg: String?, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun exception(tag: String?, msg: String?, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun logError(tag: String?, msg: String?, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun trace(tag: String?, msg: String?, t: Throwable?) = error(tag, msg, t)
}
