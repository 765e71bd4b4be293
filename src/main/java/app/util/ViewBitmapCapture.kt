/*
 * Fills a new ARGB_8888 bitmap with white and draws the view over it, so transparent areas come
 * out white; the caller owns the bitmap.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

/**
 * Draws a view, at its full laid-out size, into a bitmap on a white background.
 */
object ViewBitmapCapture {
    /** Null while the view has no size yet. */
    @JvmStatic
    fun capture(view: View): Bitmap? {
        // A zero size gives null here, because createBitmap rejects it.
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
