/*
 * Builds a plain-text ACTION_SEND intent and shows the system chooser, so the user picks the app
 * that receives the text.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a page through the system chooser (stands where the share SDK's panel was).
 */
public final class ShareUtils {

    public static void share(Activity activity, String title, String summary, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        // title serves as both the subject extra and the chooser's heading.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
