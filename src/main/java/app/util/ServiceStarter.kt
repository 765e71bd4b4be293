/*
 * Lets Java and Kotlin callers start a service through one static entry point.
 */
package app.util

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Starts the app's foreground services (startForegroundService from Android 8 on).
 */
object ServiceStarter {
    @JvmStatic
    fun startService(context: Context, intent: Intent) {
        // From Android 8 on, the started service must call startForeground soon, or the system
        // stops it.
        ContextCompat.startForegroundService(context, intent)
    }
}
