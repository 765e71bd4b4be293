package app.util;

import android.app.Application;
import android.content.Intent;
import host.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's twin: it opens and shows the battery. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTestActivityTest {

    @Test
    public void opensAndShowsTheBattery() {
        // the singleton outlives Robolectric's per-test application: bind it to this test's one
        // (unless the application made it, so that one reader alone takes the broadcasts)
        Application app = RuntimeEnvironment.getApplication();
        if (BatteryUtil.getInstance(app).context != app) {
            ReflectionHelpers.setStaticField(BatteryUtil.class, "instance", null);
        }
        try (Device device = new Device()) {
            device.start(new Intent(device.app(), BatteryTestActivity.class));
            device.battery("level=57");
            device.check("percent_text", "57%");
            device.check("capacity_text", BatteryUtil.getInstance(device.app()).designCapacity + " mAh");
        }
    }
}
