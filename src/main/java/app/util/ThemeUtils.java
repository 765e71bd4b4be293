/*
 * Reads the night-mode bits of the context's current configuration.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The theme mode told to web pages: 1 day, 2 night (the codes of themeModeCallJs).
 */
public final class ThemeUtils {

    public static int getThemeMode(Context context) {
        // The mask keeps only the night bits, so UI_MODE_NIGHT_NO and UNDEFINED both give 1, and
        // only YES gives 2.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES ? 2 : 1;
    }
}
