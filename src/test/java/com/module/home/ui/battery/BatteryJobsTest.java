/*
 * Runs the battery screens the way a user reaches them, through a host Device. The Device starts
 * activities, sets the battery from strings such as "level=55 plugged=ac", lets time pass, and
 * finds or checks views by id name. Each test starts a local AppServer on a free port and points
 * the app at it with the battery.server property; tearDown closes the device, stops the server and
 * clears the property. Charging runs are checked both on the live screen and in the history the
 * charging service stores, and storeRun() plants a stored run directly.
 */
package com.module.home.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.kkj.battery.R;
import com.module.database.KVHelper;
import com.module.database.entity.KeyValue;
import com.module.home.service.BatteryChargingService;
import com.module.home.service.entity.BatteryCharging;
import com.module.home.service.entity.BatteryChargingResult;
import com.module.home.ui.battery.fragment.BatteryChargingFragment;
import com.module.home.ui.battery.fragment.BatteryDurabilityFragment;
import com.module.home.ui.battery.viewmodel.BatteryChargingViewModel;
import host.Device;
import host.MediaStoreProvider;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.AppServer;

/** The main screen, the charging test and the charging result, run as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryJobsTest {
    private AppServer server;
    private Device device;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port.
        server = AppServer.start(0);
        System.setProperty("battery.server", server.url());
        device = new Device();
        app = device.app();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
        server.stop();
        System.clearProperty("battery.server");
    }

    @Test
    public void mainScreenShowsLevelStateAndDeviceNameAndSwapsPanelsWithTheCharger() {
        device.battery("level=55 plugged=ac").start(BatteryActivity.Companion.createIntent(app)).waitSeconds(2);
        BatteryActivity activity = (BatteryActivity) device.foreground();
        // While an AC charger is plugged in, the charging panel is shown.
        assertTrue(panel(activity) instanceof BatteryChargingFragment);
        View gauge = device.find("wave_loading_view");
        // Read by reflection: the gauge's centre title shows the level with a percent sign, and
        // its bottom title shows the plug type string.
        assertEquals("55%", ReflectionHelpers.getField(gauge, "centerTitle"));
        assertEquals(app.getString(R.string.battery_plugged_ac), ReflectionHelpers.getField(gauge, "bottomTitle"));
        device.check("tv_device_name", android.os.Build.MODEL);
        // the name came from the server and is kept for the next start
        assertNotNull(app.getSharedPreferences(app.getPackageName(), 0).getString("deviceName_" + android.os.Build.FINGERPRINT, null));

        device.battery("plugged=none");
        // Unplugging swaps in the durability panel, and no charging service is left running.
        assertTrue(panel(activity) instanceof BatteryDurabilityFragment);
        assertNull(device.service(BatteryChargingService.class));
    }

    @Test
    public void chargingRunShowsLiveValuesAndIsStoredWhenTheBatteryIsFull() {
        device.battery("level=40 plugged=ac current=1500 voltage=4000 temp=32").start(BatteryActivity.Companion.createIntent(app));
        device.waitSeconds(3);
        assertNotNull(device.service(BatteryChargingService.class));
        // A current of 1500 is shown as 1.5 in the mA string. Power 6.0 is 1.5 × 4.0, where 4.0 is
        // the 4000 voltage scaled the same way, and the temperature passes through as 32.
        device.check("tv_current", app.getString(R.string.m_ch_mA, 1.5f))
                .check("tv_power", app.getString(R.string.m_ch_w, 6.0f))
                .check("tv_temperature", app.getString(R.string.temp_c, 32.0f));

        device.battery("level=70").waitSeconds(62);
        // The battery reaching 100 ends the run, stops the service and stores the run.
        device.battery("level=100 status=charging").waitSeconds(3);
        assertNull(device.service(BatteryChargingService.class));
        List<ArrayList<BatteryCharging>> sessions = BatteryChargingService.Companion.getLevelHistory(app);
        ArrayList<BatteryCharging> run = sessions.get(0);
        // More than 60 samples over about 65 s.
        assertTrue(run.size() > 60);
        assertEquals(100, run.get(run.size() - 1).getCurrentBatteryLevel());
        // Added level 60 is the final 100 minus the starting 40.
        assertEquals(60, run.get(run.size() - 1).getAddBatteryLevel());
        // the panel offers the stored run, whose upload is now pending
        assertEquals(View.VISIBLE, device.find("l0").getVisibility());
        assertTrue(BatteryChargingViewModel.Companion.isLastResultReported(app));

        // a new run after the full one, then one started right after its stop: one sample a second
        device.battery("level=90 plugged=none").battery("plugged=ac").waitSeconds(3);
        assertNotNull(device.service(BatteryChargingService.class));
        device.battery("plugged=none").battery("plugged=ac").waitSeconds(5);
        int samples = BatteryChargingService.Companion.getHistory().size();
        // About one sample a second: the bounds of 4 to 7 in 5 s allow for timing, yet catch both
        // a stalled sampler and one running twice.
        assertTrue("samples in 5 s: " + samples, samples >= 4 && samples <= 7);
    }

    @Test
    public void resultScreenShowsTheNewestRunSavesItsPictureAndUploadsItOnce() throws Exception {
        storeRun(40, 60, 20 * 60_000L);
        // Marks the stored run as still to upload.
        BatteryChargingViewModel.Companion.setLastResultReported(app, true);

        device.battery("level=60 plugged=ac").start(BatteryChargingResultActivity.Companion.createIntent(app)).waitSeconds(2);
        // storeRun's 20 * 60_000 ms spans exactly 20 minutes, which is where the format arguments
        // 20 and 0 come from. The level text runs from the first sample's 40 to the last's 60.
        device.check("K", app.getString(R.string.I, 20L, 0L)).check("x", "40% → 60%");
        // the pending result went to the server once; a second visit sends nothing
        List<?> reports = ReflectionHelpers.getField(server, "reports");
        assertEquals(1, reports.size());
        device.start(BatteryChargingResultActivity.Companion.createIntent(app)).waitSeconds(2);
        assertEquals(1, reports.size());

        device.click("Y").waitSeconds(1);
        ContentValues saved = MediaStoreProvider.rows.get(MediaStoreProvider.rows.size() - 1);
        // The newest MediaStore row carries the picture's name prefix, and IS_PENDING 0 means it
        // has been published.
        assertTrue(saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("battery_charge_test_result_"));
        assertEquals(0, (int) saved.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        try (FileInputStream in = new FileInputStream(MediaStoreProvider.file(app, MediaStoreProvider.rows.size()))) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read()); // a JPEG
        }
    }

    @Test
    public void offlineTheResultStaysToUpload() throws Exception {
        storeRun(40, 60, 20 * 60_000L);
        BatteryChargingViewModel.Companion.setLastResultReported(app, true);
        // With the server down, the upload cannot go through.
        server.stop();

        device.battery("level=60 plugged=ac").start(BatteryChargingResultActivity.Companion.createIntent(app)).waitSeconds(2);
        device.check("x", "40% → 60%");
        // The flag stays set, so the run is still marked to upload.
        assertTrue(BatteryChargingViewModel.Companion.isLastResultReported(app));
    }

    private static Fragment panel(BatteryActivity activity) {
        // The fragment currently held in the activity's container with that id.
        return activity.getSupportFragmentManager().findFragmentById(R.id.b1);
    }

    /** A charging run from level `from` to `to` over `ms`, stored as the service stores one. */
    private void storeRun(int from, int to, long ms) throws Exception {
        ArrayList<BatteryCharging> run = new ArrayList<>();
        // Eleven samples from i = 0 to 10, evenly spaced. At i = 5 with 40 → 60 over 20 min, for
        // example, the duration is 10 min, the level 50 and the added level 10.
        for (int i = 0; i <= 10; i++) {
            BatteryCharging c = new BatteryCharging();
            c.setChargingDuration(ms * i / 10);
            c.setCurrentBatteryLevel(from + (to - from) * i / 10);
            c.setAddBatteryLevel((to - from) * i / 10);
            c.setAddBatteryCapacity(30f * i);
            c.setCurrentNow(1.5f);
            c.setVoltage(4f);
            c.setPower(6f);
            c.setChargingTemp(30f + i);
            run.add(c);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new BatteryChargingResult(run));
        // Group 11, like the charging service's rows. The key includes the current time, so each
        // stored run gets its own key.
        KVHelper.Companion.getInstance(app).keyValueDao()
                .insert(new KeyValue("KeyChargingHistory_" + System.currentTimeMillis(), bytes.toByteArray(), 11));
    }
}
