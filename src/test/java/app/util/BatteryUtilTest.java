/*
 * Each test drives the battery broadcasts of a Robolectric Device and reads the public fields
 * BatteryUtil sets. setUp clears the singleton and rebuilds it on this test's application,
 * battery() waits until BatteryUtil has handled a broadcast before the assertions run, and
 * tearDown unregisters the util and then closes the device. The plain Application in @Config keeps
 * the app's own Application class from starting.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import host.Device;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The numbers BatteryUtil derives from the battery's broadcasts, which every battery screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatteryUtilTest {
    private Device device;
    private BatteryUtil util;

    @Before
    public void setUp() {
        // the singleton outlives Robolectric's per-test application: bind it to this test's one
        ReflectionHelpers.setStaticField(BatteryUtil.class, "instance", null);
        device = new Device();
        util = BatteryUtil.getInstance(device.app());
    }

    @After
    public void tearDown() {
        util.unregister(); // as the app does when it ends
        device.close();
    }

    /** Sets the battery and waits until BatteryUtil has taken its state (listeners hear of it after). */
    private void battery(String spec) {
        List<String> handled = new ArrayList<>();
        util.addListener("test", intent -> handled.add(intent.getAction()));
        device.battery(spec);
        // Polls every 0.1 s for at most 100 rounds, about 10 s; if no broadcast is handled in that
        // time it returns anyway, and the assertions decide.
        for (int i = 0; i < 100 && !handled.contains(Intent.ACTION_BATTERY_CHANGED); i++) {
            device.waitSeconds(0.1);
        }
        // Removed so that later broadcasts no longer add to this call's list.
        util.removeListener("test");
    }

    @Test
    public void batteryBroadcastGivesPercentCurrentPowerTemperatureAndChargingState() {
        battery("level=57 scale=60 plugged=ac current=1500 voltage=4000 temp=31.5");
        // 57 on a scale of 60 is 0.95, so 95 percent is expected; temp=31.5 is expected back as
        // 31.5 °C.
        assertEquals(95, util.percent);
        assertTrue(util.charging);
        assertEquals(1.5f, BatteryUtil.scaleCurrent(util.currentNow, BatteryUtil.convertVoltage(util.voltage)), 1e-4f);
        // The expected figures agree with current times voltage: 1.5 × 4.0 = 6.0.
        assertEquals(6.0f, util.power, 1e-3f);
        assertEquals(31.5f, util.temperatureCelsius, 1e-3f);

        battery("plugged=none");
        assertFalse(util.charging);
    }

    @Test
    public void broadcastsArrivingWhileOneIsHandledAreEachTaken() throws Exception {
        battery("level=50");
        CountDownLatch busy = new CountDownLatch(1);
        // Occupies the work thread until the latch opens, so both broadcasts below arrive while it
        // is busy and must wait their turn.
        BatteryUtil.WorkThread.INSTANCE.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        });
        device.battery("level=55").battery("level=60");
        busy.countDown();
        // Waits up to 2 s (20 × 0.1 s); the final level must be that of the later broadcast, 60.
        for (int i = 0; i < 20 && util.level != 60; i++) {
            device.waitSeconds(0.1);
        }
        assertEquals(60, util.level);
    }

    @Test
    public void estimatedFullChargeIsBroughtToTheDesignCapacity() {
        battery("level=50 plugged=ac");
        long design = util.designCapacity;
        assertTrue(design > 0);
        // a figure in the wrong unit (µAh) is divided down by tens to within the design capacity
        assertEquals(design, BatteryUtil.fixFullCharge(device.app(), design * 1000));
        // a figure above the design capacity shrinks by 5 % steps until it fits
        long fixed = BatteryUtil.fixFullCharge(device.app(), design * 3 / 2);
        // For a design of 4000, an input of 6000 must end in (3600, 4000]; design * 9 / 10 uses
        // integer division.
        assertTrue(fixed <= design && fixed > design * 9 / 10);
    }
}
