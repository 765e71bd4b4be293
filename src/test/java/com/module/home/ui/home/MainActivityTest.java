/*
 * Checks MainActivity on a Robolectric host Device. The test seeds UserPreferences with a finished
 * run and reads the battery percent, capacity, level drop and elapsed time the screen derives from
 * it. It then opens settings, starts a new durability service from the restart button, and reopens
 * the screen from the running test's notification, where the live run's figures replace the stored
 * ones.
 */
package com.module.home.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.util.UserPreferences;
import com.kkj.battery.R;
import com.module.commonutil.hardware.BatteryUtil;
import com.module.home.service.BatteryDurabilityTestService;
import com.module.home.ui.setting.SettingsActivity;
import com.module.home.widget.CircleLineProgressView;
import host.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The durability test's home (the notification opens it): battery, last or running result, start, settings. */
@RunWith(RobolectricTestRunner.class)
// the test it starts opens the GL bench: in one sandbox with the other native-graphics tests
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void showsBatteryAndLastResultStartsTestAndOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // the singleton outlives Robolectric's per-test application: bind it to this test's one
        ReflectionHelpers.setStaticField(BatteryUtil.class, "instance", null);
        // the last run, as the durability service leaves it: 80 % down to 65 % in 1 h 2 min 5 s
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.putInt("BatteryDurabilityTestService_TestStartBatteryLevel", 80);
        prefs.putInt("BatteryDurabilityTestService_TestFinishBatteryLevel", 65);
        // Finish minus start is 3,725,000 ms, which is 3,725 s or 1 h 2 min 5 s and shows as
        // 01:02:05; the drop 80 − 65 = 15 shows as 15%.
        prefs.putLong("BatteryDurabilityTestService_TestStartTime", 1_000L);
        prefs.putLong("BatteryDurabilityTestService_TestFinishTime", 1_000L + 3_725_000L);

        try (Device device = new Device()) {
            // The level is set to 57 after the screen starts, so both the percent text and the
            // progress view must follow a live battery change.
            device.start(new Intent(app, MainActivity.class)).battery("level=57");
            // The expected capacity comes from the same getInstance call the screen uses, so both
            // sides read one value.
            device.check("percent_text", "57%")
                    .check("capacity_text", BatteryUtil.Companion.getInstance(app).getCapacity() + " mAh")
                    .check("battery_level_text", "15%")
                    .check("elapsed_time_text", "01:02:05");
            assertEquals(57f, ((CircleLineProgressView) device.find("battery_progress")).progress, 0f);

            device.click(app.getString(R.string.main_settings));
            assertTrue(device.foreground() instanceof SettingsActivity);

            // The new run starts at level 57, so the drop to 50 below must show as 57 − 50 = 7%.
            device.back().click(app.getString(R.string.restart_test));
            assertNotNull(device.service(BatteryDurabilityTestService.class));

            // opened from the running test's notification: this run's figures (57 % down to 50 %)
            device.battery("level=50").waitSeconds(2).notification(app.getString(R.string.testing));
            assertTrue(device.screenText(), device.foreground() instanceof MainActivity);
            device.check("battery_level_text", "7%");
            // The regex accepts any elapsed time from one to nine seconds, because the exact count
            // depends on how much device time the steps above took.
            assertTrue(Device.textOf(device.find("elapsed_time_text")).matches("00:0[1-9]"));
            // Stopping inside the try block keeps the running service from outliving the device
            // close.
            BatteryDurabilityTestService.Companion.stopTest(app);
            device.waitSeconds(1); // the stop reaches the service before the next test
        }
    }
}
