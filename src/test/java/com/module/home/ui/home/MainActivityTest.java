package com.module.home.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.BatteryActivityBinding;
import app.util.UserPreferences;
import com.kkj.battery.R;
import com.module.commonutil.hardware.BatteryUtil;
import com.module.home.service.BatteryDurabilityTestService;
import com.module.home.ui.setting.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The durability test's home (the notification opens it): battery, last result, start, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Test
    public void showsBatteryAndLastResultStartsTestAndOpensSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the singleton outlives Robolectric's per-test application: bind it to this test's one
        ReflectionHelpers.setStaticField(BatteryUtil.class, "instance", null);
        // the last run, as the durability service leaves it: 80 % down to 65 % in 1 h 2 min 5 s
        UserPreferences prefs = UserPreferences.getInstance(app);
        prefs.putInt("BatteryDurabilityTestService_TestStartBatteryLevel", 80);
        prefs.putInt("BatteryDurabilityTestService_TestFinishBatteryLevel", 65);
        prefs.putLong("BatteryDurabilityTestService_TestStartTime", 1_000L);
        prefs.putLong("BatteryDurabilityTestService_TestFinishTime", 1_000L + 3_725_000L);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BatteryActivityBinding b = activity.getViewBinding();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        for (int i = 0; i < 100 && !"57%".equals(b.percentText.getText().toString()); i++) {
            Thread.sleep(20); // the util reads each broadcast on its own thread, then posts to the screen
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("57%", b.percentText.getText().toString());
        assertEquals(57f, b.batteryProgress.progress, 0f);
        assertEquals(BatteryUtil.Companion.getInstance(app).getCapacity() + " mAh", b.capacityText.getText().toString());

        assertEquals(View.VISIBLE, b.resultLayout.getVisibility());
        assertEquals("15%", b.batteryLevelText.getText().toString());
        assertEquals("01:02:05", b.elapsedTimeText.getText().toString());
        assertEquals(app.getString(R.string.restart_test), b.testButton.getText().toString());

        b.testButton.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryDurabilityTestService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.kkj.battery.test_start", started.getAction());

        shadowOf(activity).clickMenuItem(R.id.action_main_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
