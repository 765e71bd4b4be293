/*
 * Keeps one static flag that turns true on the first initialize call with consent and stays true
 * for the life of the process.
 */
package app.util;

import android.content.Context;

/**
 * The start-up step gated by the privacy consent: it runs on every process start with the stored
 * consent and again right after the user agrees. Without consent it starts nothing; the sign-in
 * and share SDKs here are stand-ins that need no start-up, so consent is only recorded, and
 * BatteryDogsApplication.isInitialized reports it.
 */
public final class AppInitializer {
    private static boolean initialized;

    /**
     * A false consent leaves the flag as it was, so a later call cannot clear it.
     */
    public static void initialize(Context context, boolean consent) {
        if (consent) {
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
