/*
 * Every overload and alias ends in show(Context?, CharSequence?), which builds a short toast on
 * the application context.
 */
package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts from any thread: a call off the main thread is posted to it. A null or empty text
 * shows nothing.
 */
object ToastHelper {
    /**
     * Returns the object itself, for callers that expect an instance property.
     */
    val instance: ToastHelper
        get() = this

    @JvmStatic
    fun show(context: Context?, msg: CharSequence?) {
        if (context == null || msg.isNullOrEmpty()) return
        // The application context keeps the toast from holding an activity; the given context is
        // used only when applicationContext is null.
        val appContext = context.applicationContext ?: context
        // A thread without a looper has a null myLooper, so it also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    @JvmStatic
    fun show(context: Context?, @StringRes resId: Int) {
        // With a null context, getString is skipped and the null text shows nothing.
        show(context, context?.getString(resId))
    }

    @JvmStatic
    fun showToast(context: Context?, msg: CharSequence?) = show(context, msg)

    @JvmStatic
    fun showToast(context: Context?, @StringRes resId: Int) = show(context, resId)

    @JvmStatic
    fun showError(context: Context?, @StringRes resId: Int) = show(context, resId)

    @JvmStatic
    fun showWarning(context: Context?, @StringRes resId: Int) = show(context, resId)
}
