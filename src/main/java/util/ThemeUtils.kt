/*
 * Masks uiMode with UI_MODE_NIGHT_MASK: 0x21 (night yes, normal type) keeps 0x20 and reads as
 * dark.
 */
package util

import android.content.Context
import android.content.res.Configuration

/** Day / night state of the current configuration. */
object ThemeUtils {
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
