/*
 * Turns a colour resource or a theme attribute into a colour int, through ContextCompat or through
 * the context's theme.
 */
package app.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Colour resources and theme colours.
 */
object ColorUtil {
    @JvmStatic
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /** The colour a theme attribute of the context's theme holds. */
    @JvmStatic
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        // The boolean result is ignored, so an attribute absent from the theme returns data's
        // initial value, 0.
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
