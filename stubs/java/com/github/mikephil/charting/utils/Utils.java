// Stand-in for MPAndroidChart's Utils (MPAndroidChart is not served here): only the dp to pixel
// conversion the app's shape renderer calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        // Needs no init here; MPAndroidChart's Utils returns dp unchanged until Utils.init has
        // been called.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
