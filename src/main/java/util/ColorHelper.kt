/*
 * Resolves a colour resource id to an ARGB int, honouring the context's theme where the platform
 * supports it.
 */
package util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colour resources (ContextCompat). */
object ColorHelper {
    @JvmStatic
    fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
