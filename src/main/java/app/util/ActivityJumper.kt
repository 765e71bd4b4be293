/*
 * Gathers device helpers. bindJump rewrites a TextView's link spans so that tapping one opens a
 * given activity with the link in the "url" extra. getMemorySize and storageSize read total RAM
 * and the data partition's total size, and both format it through toGb. storageSize needs an
 * instance and is recomputed on every read; the others are static.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.StatFs
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import kotlin.math.ceil

/**
 * bindJump: makes the links of a TextView's HTML text open in the given activity (extra "url").
 * getMemorySize / storageSize: the device's memory and storage sizes ("8GB", "256GB"), sent together as
 * the memory version of a test result.
 */
class ActivityJumper {
    val storageSize: String
        get() {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Block count times block size is the partition's total capacity, not its free space.
            return toGb(stat.blockCountLong * stat.blockSizeLong)
        }

    companion object {
        @JvmStatic
        fun bindJump(context: Context, view: TextView, target: Class<*>) {
            view.movementMethod = LinkMovementMethod.getInstance()
            // Text that is not a Spannable keeps its links as they are, though the movement method
            // set above still applies.
            val text = view.text as? Spannable ?: return
            val builder = SpannableStringBuilder(text)
            // Spans are read from the original text while only the copy is edited, so removing
            // spans from builder does not disturb this loop, and offsets taken from text match
            // builder.
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                val url = span.url
                builder.removeSpan(span)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        context.startActivity(Intent(context, target).putExtra("url", url))
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            view.text = builder
        }

        @JvmStatic
        fun getMemorySize(context: Context): String {
            val info = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
            return toGb(info.totalMem)
        }

        private fun toGb(bytes: Long): String =
            "${ceil(bytes / (1024.0 * 1024.0 * 1024.0)).toLong()}GB"
    }
}
