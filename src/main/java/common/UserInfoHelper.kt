/*
 * Builds uCrop options, a fresh output file in the cache directory, a 1:1 aspect ratio and a
 * 200-pixel cap, then starts uCrop's screen from the activity.
 */
package common

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Crops a picked picture to the square avatar, as the avatar screen does; the result comes back
 * to the activity's onActivityResult with UCrop.REQUEST_CROP.
 */
object UserInfoHelper {
    @JvmStatic
    fun startCrop(activity: Activity, uri: Uri) {
        val option = UCrop.Options()
        option.setHideBottomControls(true)
        option.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        // JPEG at quality 100; the dimmed circle only masks the preview, and the saved image stays
        // square.
        option.setCompressionQuality(100)
        option.setCircleDimmedLayer(true)
        option.setShowCropGrid(false)
        val out = Uri.fromFile(File(activity.cacheDir, "${System.currentTimeMillis()}.jpg"))
        UCrop.of(uri, out).withAspectRatio(1F, 1F).withMaxResultSize(200, 200).withOptions(option).start(activity)
    }
}
