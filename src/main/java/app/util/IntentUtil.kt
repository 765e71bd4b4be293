/*
 * Reads an extra through the untyped Bundle.get and checks its class at run time, with no
 * SDK-specific getter.
 */
package app.util

import android.content.Intent

/**
 * Typed extras: the extra under key when it is an instance of cls (Serializable or Parcelable),
 * else null.
 */
object IntentUtil {
    @JvmStatic
    fun <T> getExtra(intent: Intent?, key: String, cls: Class<T>): T? {
        @Suppress("DEPRECATION")
        val value = intent?.extras?.get(key)
        return if (cls.isInstance(value)) cls.cast(value) else null
    }

    /**
     * Does the same lookup as getExtra, under another name.
     */
    @JvmStatic
    fun <T> getParcelableCompat(intent: Intent?, key: String, cls: Class<T>): T? = getExtra(intent, key, cls)
}
