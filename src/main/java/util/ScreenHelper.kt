/*
 * The fallback of 255 is used when the system setting is missing; the override is stored in the
 * window attributes as a fraction from 0 to 1.
 */
package util

import android.app.Activity
import android.provider.Settings

/**
 * Screen brightness on the 0..255 scale of Settings.System.SCREEN_BRIGHTNESS: get reads the
 * system setting, set overrides it for the activity's window.
 */
object ScreenHelper {
    private const val MAX_BRIGHTNESS = 255f

    @JvmStatic
    fun getBrightness(activity: Activity): Int =
        Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS.toInt())

    @JvmStatic
    fun setBrightness(activity: Activity, brightness: Int) {
        val window = activity.window
        val attributes = window.attributes
        // Clamped, then scaled: 128 gives 128 / 255 ≈ 0.502, 300 gives 1.0 and -5 gives 0.0.
        attributes.screenBrightness = brightness.coerceIn(0, MAX_BRIGHTNESS.toInt()) / MAX_BRIGHTNESS
        window.attributes = attributes
    }
}
