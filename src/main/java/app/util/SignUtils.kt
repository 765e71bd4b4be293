/*
 * Joins a sorted map into one key=value string and returns its MD5 digest as lowercase hex.
 */
package app.util

import java.security.MessageDigest
import java.util.TreeMap

/**
 * Signature of a user operation: MD5 (hex) of the fields in key order, "k=v&k=v".
 */
object SignUtils {
    @JvmStatic
    fun createSign(map: TreeMap<String, String>): String {
        // TreeMap iterates by key, so {b=2, a=1} gives "a=1&b=2"; the 16 digest bytes become 32
        // hex digits.
        val text = map.entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
