/*
 * Reads the system brightness setting through the context's content resolver, giving 0 when the
 * setting is absent.
 */
package app.util

import android.content.Context
import android.provider.Settings

/**
 * Screen brightness (0-255) from the system settings.
 */
object BrightnessHelper {
    @JvmStatic
    fun getBrightness(context: Context): Int =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0)
}
