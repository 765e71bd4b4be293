/*
 * Writes the colour straight to the activity window's status bar, where it takes effect at once.
 */
package common

import android.app.Activity

object StatusBarUtils {
    /** Sets the status bar to the given ARGB colour (-1 is white). */
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
