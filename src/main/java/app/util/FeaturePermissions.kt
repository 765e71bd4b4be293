/*
 * Maps each FeatureType to the runtime permissions to request on the running SDK level; an empty
 * array means there is nothing to ask.
 */
package app.util

import android.Manifest
import android.os.Build
import com.module.theme.permission.FeatureType

/**
 * The runtime permissions each feature asks for. The notification permission exists from API 33
 * (TIRAMISU); the storage pair is only asked up to API 29 (the manifest's maxSdkVersion of
 * WRITE_EXTERNAL_STORAGE), since from then on saving to MediaStore needs no permission.
 */
object FeaturePermissions {
    /**
     * The when has no else branch, so a new FeatureType constant must be handled here for this to
     * compile.
     */
    @JvmStatic
    fun permissionsFor(featureType: FeatureType): Array<String> = when (featureType) {
        // For example, API 33 gives these three POST_NOTIFICATIONS and API 32 gives an empty
        // array.
        FeatureType.START, FeatureType.MAIN, FeatureType.TEST ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                arrayOf()
            }

        FeatureType.SAVE ->
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                arrayOf()
            }
    }
}
