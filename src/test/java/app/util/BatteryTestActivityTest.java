/*
 * Starts BatteryTestActivity through Device under Robolectric, sets the battery level, and expects
 * the percent text and a capacity text built from BatteryUtil's design capacity;
 * try-with-resources closes the device even when a check fails.
 */
package app.util;

import android.content.Intent;
import host.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's twin: it opens and shows the battery. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTestActivityTest {

    @Test
    public void opensAndShowsTheBattery() {
        try (Device device = new Device()) {
            device.start(new Intent(device.app(), BatteryTestActivity.class));
            device.battery("level=57");
            device.check("percent_text", "57%");
            device.check("capacity_text", BatteryUtil.getInstance(device.app()).designCapacity + " mAh");
        }
    }
}
