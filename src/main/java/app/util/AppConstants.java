/*
 * Holds one app-wide SharedValue flag. The private constructor keeps the class from being
 * instantiated.
 */
package app.util;

import util.SharedValue;

/**
 * Values handed between screens.
 */
public final class AppConstants {
    /**
     * Set for the bench screens while the user is logged in: code 1297060 tells them not to apply
     * the test settings (brightness, refresh rate).
     */
    public static final SharedValue SKIP_TEST_SETTINGS = new SharedValue(1297060);

    private AppConstants() {
    }
}
