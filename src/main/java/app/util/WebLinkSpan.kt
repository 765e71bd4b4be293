/*
 * A clickable text span that starts the given activity class with the link under extra url. It
 * keeps the context passed in and uses it to start the activity.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View

/**
 * A link in an agreement text: a tap opens the given screen (the in-app browser) with the link in
 * the extra "url".
 */
class WebLinkSpan(private val context: Context, private val url: String, private val target: Class<*>) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        context.startActivity(Intent(context, target).putExtra("url", url))
    }
}
