/*
 * Builds a one-line screen summary from three ScreenUtils values and stores a device name in
 * UserPreferences under the key deviceName.
 */
package app.util

import android.content.Context

/**
 * Screen text of the result sheets and the stored device name.
 */
object ScreenUtil {
    /** Diagonal, resolution and refresh rate, e.g. "6.44 英寸 1080 x 2340 60 Hz". */
    @JvmStatic
    fun getInfoText(context: Context): String =
        "${ScreenUtils.getScreenInches(context, 2)} 英寸 ${ScreenUtils.getScreenSizeString(context)} ${ScreenUtils.getRefreshRate(context)} Hz"

    @JvmStatic
    fun saveDeviceName(context: Context, name: String) {
        // Overwrites any earlier name; code that reads it back must use the same key.
        UserPreferences.getInstance(context).putString("deviceName", name)
    }
}
