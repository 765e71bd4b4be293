/*
 * Turns off system-window fitting and clears the status bar colour, so views must apply insets
 * themselves to avoid drawing under the bar.
 */
package util

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/** Edge-to-edge layout: the content is laid out under a transparent status bar. */
object LayoutHelper {
    @JvmStatic
    fun setFullLayout(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }
}
