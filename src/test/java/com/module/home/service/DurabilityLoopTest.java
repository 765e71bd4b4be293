/*
 * Drives the durability service's loop through a ServiceController. startTest, stopTest and bench
 * reports queue service intents, and deliverServiceIntents() hands each one to onStartCommand with
 * a rising start id. launched() and waitForEnd() poll for the next bench screen and for the finish
 * or stop broadcast. The battery level comes from sticky ACTION_BATTERY_CHANGED broadcasts, read
 * through the BatteryUtil singleton, which setUp resets and waits on. Items are numbered 1 to 6
 * and switched by enableOnly(), and every wait polls in 50 ms steps of real sleep and looper
 * idling.
 */
package com.module.home.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.kkj.battery.R;
import com.module.home.receiver.TestReceiver;
import com.module.home.service.entity.BatteryDurability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.util.TestSettings;
import app.util.BatteryUtil;

/**
 * The durability test's loop: enabled items in order, disabled ones skipped, the end by the
 * period (cycles, battery level), an interrupted item ending the run, a stop that stays a stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DurabilityLoopTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BatteryDurabilityTestService> service;
    /**
     * Increases with every delivered intent, so each startCommand gets a fresh id.
     */
    private int startId;

    @Before
    public void setUp() {
        // one process per test here: the battery reader is made anew for this test's application
        ReflectionHelpers.setStaticField(BatteryUtil.class, "instance", null);
        // The level is broadcast before the reader is created, so its registration receives the
        // sticky value. waitFor then confirms the reader sees 80.
        battery(80);
        BatteryUtil.getInstance(app);
        waitFor(() -> BatteryUtil.getInstance(app).level == 80);
        // Created only: nothing runs until intents are delivered.
        service = Robolectric.buildService(BatteryDurabilityTestService.class).create();
    }

    @After
    public void tearDown() {
        // Ends any run still going and waits until the service says it is idle, so the next test
        // starts clean.
        BatteryDurabilityTestService.Companion.stopTest(app);
        deliverServiceIntents();
        waitFor(() -> !BatteryDurabilityTestService.Companion.isRunning());
        BatteryUtil.getInstance(app).unregister(); // as the app does when it ends
    }

    @Test
    public void oneCycleRunsTheEnabledItemsInOrderThenEndsAndStoresTheRun() {
        TestSettings.setTestPeriodId(app, R.id.w3);
        // Items 1, 3 and 6 are the ones that launch the GPU, AI and web screens, in that order;
        // all the others stay off.
        enableOnly(1, 3, 6);
        // Counted beforehand, so the test needs exactly one new run whatever history already
        // exists.
        int stored = BatteryDurabilityTestService.Companion.loadHistory(app).size();
        BatteryDurabilityTestService.Companion.startTest(app);
        deliverServiceIntents();
        assertEquals("GPUStressTestActivity", launched());
        report("gpu", 0);
        assertEquals("AiClassifierActivity", launched());
        report("ai", 0);
        assertEquals("WebBenchActivity", launched());
        report("web", 0);
        // With period w3, the run ends after this single pass through the enabled items.
        assertEquals("com.kkj.battery.test_finish", waitForEnd());
        // Nothing is launched after the end.
        assertNull(shadowOf(app).getNextStartedActivity());
        ArrayList<ArrayList<BatteryDurability>> runs = BatteryDurabilityTestService.Companion.loadHistory(app);
        assertEquals(stored + 1, runs.size());
        // Newest run first; its first sample has the level 80 set in setUp.
        assertEquals(80, runs.get(0).get(0).getCurrentBatteryLevel());
    }

    @Test
    public void anInterruptedItemStopsTheRun() {
        TestSettings.setTestPeriodId(app, R.id.v3);
        enableOnly(1, 2);
        BatteryDurabilityTestService.Companion.startTest(app);
        deliverServiceIntents();
        assertEquals("GPUStressTestActivity", launched());
        // Status 1 ends the run with the stop broadcast. The second enabled item is never
        // launched, which the checks after a second of idling confirm.
        report("gpu", 1);
        assertEquals("com.kkj.battery.test_stop", waitForEnd());
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(BatteryDurabilityTestService.Companion.isRunning());
    }

    @Test
    public void levelPeriodEndsAtTwentyPercent() {
        TestSettings.setTestPeriodId(app, R.id.y3);
        enableOnly(1);
        BatteryDurabilityTestService.Companion.startTest(app);
        deliverServiceIntents();
        assertEquals("GPUStressTestActivity", launched());
        // With only one item enabled, the loop would launch it again, but level 20 ends the y3
        // period at this report.
        battery(20);
        waitFor(() -> BatteryUtil.getInstance(app).level == 20);
        report("gpu", 0);
        assertEquals("com.kkj.battery.test_finish", waitForEnd());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stopEndsTheRunAndALateResultDoesNotRestartIt() {
        TestSettings.setTestPeriodId(app, R.id.v3);
        enableOnly(1);
        int stored = BatteryDurabilityTestService.Companion.loadHistory(app).size();
        BatteryDurabilityTestService.Companion.startTest(app);
        deliverServiceIntents();
        assertEquals("GPUStressTestActivity", launched());
        // Stopped while the GPU screen is still running.
        BatteryDurabilityTestService.Companion.stopTest(app);
        deliverServiceIntents();
        assertEquals("com.kkj.battery.test_stop", waitForEnd());
        // A result arriving after the stop must neither launch another screen nor restart the run.
        report("gpu", 0);
        idle(1000);
        assertFalse(BatteryDurabilityTestService.Companion.isRunning());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The stopped run is stored once, and the late result adds nothing.
        assertEquals(stored + 1, BatteryDurabilityTestService.Companion.loadHistory(app).size());
    }

    // ---- the device's part: the settings, the bench results, the battery, services, time ----

    private void enableOnly(int... items) {
        // Every item is switched off first, so settings left by earlier tests cannot leak in.
        for (int item = 1; item <= 6; item++) {
            TestSettings.items.setOptionEnabled(app, item, false);
        }
        for (int item : items) {
            TestSettings.items.setOptionEnabled(app, item, true);
        }
    }

    /** The bench screen the test started (its class's simple name), waiting up to 10 s. */
    private String launched() {
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the popped intent. Popping also means the next call sees
        // the next screen.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue("no bench screen started", started[0] != null);
        idle(500); // the bench runs a while before it reports
        String name = started[0].getComponent().getClassName();
        // For example, "a.b.GPUStressTestActivity" becomes "GPUStressTestActivity".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** A bench's result as its reporter broadcasts it (status 0 done, 1 interrupted). */
    private void report(String bench, int status) {
        // Calls the receiver directly with the report's action and "status" extra, then delivers
        // whatever service start it caused.
        new TestReceiver().onReceive(app, new Intent("com.kkj.battery.test." + bench).putExtra("status", status));
        deliverServiceIntents();
    }

    private void battery(int level) {
        // A scale of 100 makes the level read directly as a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        // Delivers the broadcast to registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void deliverServiceIntents() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // The loop also drains any intent started while an earlier one is being handled.
            service.withIntent(i).startCommand(0, ++startId);
        }
    }

    /** The end broadcast of the run (finish or stop), waiting up to 10 s. */
    private String waitForEnd() {
        List<String> ends = new ArrayList<>();
        waitFor(() -> {
            // Scans every broadcast sent so far; the first end action found is the result.
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                String a = i.getAction();
                if ("com.kkj.battery.test_finish".equals(a) || "com.kkj.battery.test_stop".equals(a)) {
                    ends.add(a);
                    return true;
                }
            }
            return false;
        });
        // No end broadcast after about 10 s fails the test.
        assertTrue("the run did not end", !ends.isEmpty());
        return ends.get(0);
    }

    private void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep lets work on other threads move; idle() then runs what they
                // posted to the main thread.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void waitFor(java.util.function.BooleanSupplier condition) {
        // 200 tries of idle(50), which is one 50 ms sleep each, make about 10 s. Queued service
        // intents are delivered on every try, and a timeout returns quietly, leaving the assertion
        // to the caller.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
            deliverServiceIntents();
        }
    }
}
