/*
 * handleMessage runs on the main looper. A weak reference and a pending flag hand the single start
 * between the message and attach, and whichever of the two comes second opens the main screen.
 */
package app.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.module.home.ui.start.StartActivity
import java.lang.ref.WeakReference

/**
 * The splash screen's main-looper handler: message 0 opens the main screen. It holds the screen
 * only while it is resumed (attach/detach); a start that comes due while detached is kept and run
 * on the next attach, so the splash never stays.
 */
class StartHandler : Handler(Looper.getMainLooper()) {
    /**
     * The WeakReference keeps a queued message from holding the screen in memory.
     */
    private var activity: WeakReference<StartActivity>? = null
    private var pendingStart = false

    fun attach(activity: StartActivity) {
        this.activity = WeakReference(activity)
        if (pendingStart) {
            // The flag is cleared before opening, so a pending start runs only once, even if
            // attach is called again.
            pendingStart = false
            activity.openBatteryActivity()
        }
    }

    fun detach() {
        activity = null
    }

    override fun handleMessage(msg: Message) {
        if (msg.what != 0) return
        val current = activity?.get()
        if (current == null) {
            pendingStart = true
        } else {
            current.openBatteryActivity()
        }
    }
}
