/*
 * Returns Build.MODEL, the model string the device reports, unchanged.
 */
package app.util

import android.os.Build

/** The phone model sent with the device-name request. */
object DeviceUtils {
    @JvmStatic
    fun getPhoneModel(): String = Build.MODEL
}
