/*
 * Maps a requested screen mode to 0, 1 or 2. Mode 0 passes through unchanged. One device brand is
 * decided by the fold posture stored in global settings. All other brands are decided by the
 * display's height-to-width ratio for modes 4 and 5.
 */
package app.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import java.util.Locale

class ScreenModeHelper {
    fun getScreenMode(context: Context, screenMode: Int): Int {
        return if (screenMode == 0) {
            0
        } else {
            val brand = Build.BRAND.lowercase(Locale.getDefault())
            // The brand comparison is exact after lowercasing. For that brand, the requested mode
            // number is ignored once it is non-zero.
            if (brand == "xiaomi") {
                if (isFoldedPosture(context)) {
                    1
                } else {
                    2
                }
            } else {
                getScreenRatioMode(context, screenMode)
            }
        }
    }

    fun isFoldedPosture(context: Context): Boolean {
        // A missing "device_posture" setting reads as 0, which never matches the closed value, so
        // the device is treated as unfolded.
        val posture: Int = Settings.Global.getInt(context.contentResolver, "device_posture", 0)
        val DEVICE_POSTURE_CLOSED = 3
        return posture == DEVICE_POSTURE_CLOSED
    }

    fun getScreenRatioMode(context: Context, screenMode: Int): Int {
        when (screenMode) {
            4 -> {
                val metric = DisplayMetrics()
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                display.getMetrics(metric)
                // The float cast keeps the fraction: 1800/1600 gives 1.125, so mode 1, while
                // 2400/1080 gives about 2.22, so mode 2.
                return if (metric.heightPixels.toFloat() / metric.widthPixels < 1.2) {
                    1
                } else {
                    2
                }
            }

            5 -> {
                val metric = DisplayMetrics()
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                display.getMetrics(metric)
                // The opposite test to mode 4: only tall displays give 1. For example, 2400/1080
                // gives about 2.22, so mode 1.
                return if (metric.heightPixels.toFloat() / metric.widthPixels > 1.5) {
                    1
                } else {
                    2
                }
            }

            else -> {
                // Any mode other than 4 or 5 that reaches here maps to 1.
                return 1
            }
        }
    }
}
