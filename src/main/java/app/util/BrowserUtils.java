/*
 * Hands a URL to whichever installed app handles ACTION_VIEW for it, and logs rather than throws
 * when none does.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link outside the app (system browser, app market).
 */
public final class BrowserUtils {
    private static final String TAG = BrowserUtils.class.getSimpleName();

    public static void openUrl(Context context, String url) {
        try {
            // NEW_TASK lets a non-Activity context, such as the application, start the activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.logError(TAG, "No app opens " + url, e);
        }
    }
}
