package androidx.window.embedding

import android.os.IBinder

import androidx.window.reflection.ReflectionUtils

/**
 * Reflection utility to check the validity of the [SplitInfo.getToken] API.
 */
internal object IsMethodSplitInfoGetTokenValid : () -> Boolean {
    override fun invoke(): Boolean {
        // A missing getToken makes getMethod throw rather than return false.
        val method = androidx.window.extensions.embedding.SplitInfo::class.java.getMethod(
            "getToken"
        )
        // Valid only when the method is public and returns an IBinder.
        return with(ReflectionUtils) {
            (method.isPublic && method.doesReturn(IBinder::class.java))
        }
    }
}
