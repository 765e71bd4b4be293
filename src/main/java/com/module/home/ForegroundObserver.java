/*
 * Tracks time spent in the background. onBecameBackground stores the current time in
 * BatteryDogsApplication's backgroundTime, and onBecameForeground clears it to 0 after an absence
 * of more than 30 seconds, so 45 s away resets it while 10 s keeps it.
 */
package com.module.home;

import app.util.Logger;
import app.util.ProcessLifecycle;

public final class ForegroundObserver implements ProcessLifecycle.ProcessObserver {

    @Override
    public void onBecameForeground() {
        BatteryDogsApplication.StaticAccessor accessor = BatteryDogsApplication.accessor;
        Logger.d(accessor.getTag(), "BecameForeground");

        try {
            // Clear the background timestamp once the app stayed away for more than 30 seconds.
            if (accessor.getBackgroundTime() > 0L && System.currentTimeMillis() - accessor.getBackgroundTime() > 30000L) {
                accessor.setBackgroundTime(0L);
            }
        } catch (Exception e) {
            // If reading the time or the accessor fails, the timestamp is cleared rather than left
            // stale.
            BatteryDogsApplication.accessor.setBackgroundTime(0L);
        }

    }

    @Override
    public void onBecameBackground() {
        BatteryDogsApplication.StaticAccessor accessor = BatteryDogsApplication.accessor;
        Logger.d(accessor.getTag(), "BecameBackground");
        accessor.setBackgroundTime(System.currentTimeMillis());
    }
}
