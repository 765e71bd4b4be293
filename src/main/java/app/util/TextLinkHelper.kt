/*
 * Replaces the view's text with the HTML agreement string rendered as styled text, then has
 * ActivityJumper bind the view to WebBrowserActivity.
 */
package app.util

import android.app.Activity
import android.text.Html
import android.widget.TextView
import com.kkj.battery.R
import com.module.home.ui.browser.WebBrowserActivity

/**
 * The agreement line beside an account screen's check box: the user agreement and privacy policy
 * links, opened in the in-app browser.
 */
object TextLinkHelper {
    @JvmStatic
    fun linkify(activity: Activity, view: TextView) {
        // The one-argument fromHtml is deprecated from Android 7, hence the suppression.
        @Suppress("DEPRECATION")
        view.text = Html.fromHtml(activity.getString(R.string.user_agreement_html))
        ActivityJumper.bindJump(activity, view, WebBrowserActivity::class.java)
    }
}
