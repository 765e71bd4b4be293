/*
 * Sets the activity's requested orientation; a change of orientation can recreate the activity.
 */
package util

import android.app.Activity

/**
 * The activity's orientation mode (an ActivityInfo.SCREEN_ORIENTATION_* value; -1 is
 * SCREEN_ORIENTATION_UNSPECIFIED, the system's choice).
 */
object WindowHelper {
    @JvmStatic
    fun setMode(activity: Activity, mode: Int) {
        activity.requestedOrientation = mode
    }
}
