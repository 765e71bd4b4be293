// Stand-in for the page-view analytics SDK the two home screens report to (not in the tree and
// not served): each page event is written to the log with its id and the network state. Only the
// member the app calls.
package app.util

import android.content.Context
import android.util.Log

object Tracker {
    fun track(context: Context, eventId: Int, networkAvailable: Boolean) {
        Log.i("Tracker", "page event $eventId: ${context.javaClass.simpleName}, network $networkAvailable")
    }
}
