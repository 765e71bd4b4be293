/*
 * Reads the window attributes, sets the preferred rate and writes them back, since the change
 * applies only when the attributes are reassigned.
 */
package util

import android.app.Activity

/** The refresh rate the activity's window asks the display for. */
object RefreshHelper {
    @JvmStatic
    fun setRefreshRate(activity: Activity, rate: Float) {
        val window = activity.window
        val attributes = window.attributes
        attributes.preferredRefreshRate = rate
        window.attributes = attributes
    }
}
