/*
 * Two helpers that change the activity's window: one adds the full-screen flag, which hides the
 * status bar, and one hides the navigation bar through WindowCompat's insets controller. Both act
 * on the current window, so a recreated activity must call them again.
 */
package util

import android.app.Activity
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Window modes set before the content view: full screen, hidden navigation bar. */
object StatusBarHelper {
    @JvmStatic
    fun setFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** Hides the navigation bar; a swipe from the edge shows it for a moment. */
    @JvmStatic
    fun hideNavigationBar(activity: Activity) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView)?.apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.navigationBars())
        }
    }
}
