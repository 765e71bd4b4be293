/*
 * Saves the declined update version under key ignore_version in the main preferences file; a null
 * activity stores nothing.
 */
package app.util

import android.app.Activity

/**
 * The update dialog's cancel: remembers the offered version as ignored, so it is not offered again.
 */
fun ignoreVersion(activity: Activity?, newVersion: String?) {
    activity ?: return
    UserPreferences.getInstance(activity).putString("ignore_version", newVersion)
}
