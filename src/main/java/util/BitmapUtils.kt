/*
 * Decodes and resizes raw image streams, and frees bitmaps that are no longer needed.
 */
package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.InputStream

object BitmapUtils {
    /**
     * Decodes the raw stream and scales it to width x height (ARGB_8888, filtered).
     */
    fun transferSrcRawToBitmap(inputStream: InputStream, width: Int, height: Int): Bitmap {
        val src = BitmapFactory.decodeStream(inputStream)
        val scaled = Bitmap.createScaledBitmap(src, width, height, true)
        // createScaledBitmap returns the source itself when the size already matches; recycling it
        // then would hand back a recycled bitmap.
        if (scaled !== src) {
            recycleBitmap(src)
        }
        return scaled
    }

    fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
