/*
 * Wraps the compat permission calls as static methods for Java callers: checks compare
 * checkSelfPermission with PERMISSION_GRANTED, and requests are handed to ActivityCompat
 * unchanged.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime-permission checks and requests (ContextCompat / ActivityCompat).
 */
object PermissionHelper {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Gives the same answer as hasPermission, since both names lead to one check.
     */
    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = hasPermission(context, permission)

    /**
     * all is true on an empty list, so a call with no permissions reports granted; otherwise it
     * stops at the first permission not granted.
     */
    @JvmStatic
    fun allGranted(context: Context, vararg permissions: String): Boolean =
        permissions.all { hasPermission(context, it) }

    /** The result comes back to the activity's onRequestPermissionsResult with requestCode. */
    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, vararg permissions: String) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
