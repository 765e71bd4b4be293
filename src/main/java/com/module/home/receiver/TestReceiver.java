/*
 * Takes broadcasts that report a benchmark run's outcome and passes each one on to
 * BatteryDurabilityTestService.Companion.onTestResult. Each call carries the intent's "status" and
 * "score" extras, tagged with the TestItem that matches the action string. A null context, intent
 * or action is dropped. Any exception raised while forwarding is logged and swallowed, so
 * onReceive always returns normally.
 */
package com.module.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.module.home.service.BatteryDurabilityTestService;

import app.util.Logger;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TestReceiver extends BroadcastReceiver {

    /**
     * Holds no state or behaviour; its two constructors are empty and the marker argument is
     * ignored.
     */
    @NonNull
    public static final Companion Companion = new Companion(null);
    /**
     * Resolves to "TestReceiver" and tags both the debug trace and the error log.
     */
    public static final String TAG = TestReceiver.class.getSimpleName();

    public TestReceiver() {

    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // Both parameters are nullable here, so returning first keeps intent.getAction() from
        // throwing.
        if (context == null || intent == null) {
            return;
        }

        try {
            // Logs before the action is checked, so a null action still shows up as "onReceive:
            // null".
            Logger.debug(TAG, "onReceive: " + intent.getAction());

            String action = intent.getAction();
            // A switch on a null String throws NullPointerException, so this check must stay ahead
            // of the switch.
            if (action == null) {
                return;
            }

            // Each test action maps to its test type id
            switch (action) {
                // Actions not listed here do nothing.
                case "com.kkj.battery.test.gpu":
                    // Missing extras fall back to defaults: a broadcast carrying only score 87.5
                    // forwards status 0 with score 87.5, and one with neither forwards 0 and 0.0.
                    BatteryDurabilityTestService.Companion.onTestResult(context, intent.getIntExtra("status", 0), BatteryDurabilityTestService.TestItem.GPU, intent.getDoubleExtra("score", 0.0));
                    break;
                case "com.kkj.battery.test.cpu":
                    BatteryDurabilityTestService.Companion.onTestResult(context, intent.getIntExtra("status", 0), BatteryDurabilityTestService.TestItem.CPU, intent.getDoubleExtra("score", 0.0));
                    break;
                case "com.kkj.battery.test.ai":
                    BatteryDurabilityTestService.Companion.onTestResult(context, intent.getIntExtra("status", 0), BatteryDurabilityTestService.TestItem.AI, intent.getDoubleExtra("score", 0.0));
                    break;
                case "com.kkj.battery.test.image":
                    BatteryDurabilityTestService.Companion.onTestResult(context, intent.getIntExtra("status", 0), BatteryDurabilityTestService.TestItem.IMAGE, intent.getDoubleExtra("score", 0.0));
                    break;
                case "com.kkj.battery.test.video":
                    BatteryDurabilityTestService.Companion.onTestResult(context, intent.getIntExtra("status", 0), BatteryDurabilityTestService.TestItem.VIDEO, intent.getDoubleExtra("score", 0.0));
                    break;
                case "com.kkj.battery.test.web":
                    BatteryDurabilityTestService.Companion.onTestResult(context, intent.getIntExtra("status", 0), BatteryDurabilityTestService.TestItem.WEB, intent.getDoubleExtra("score", 0.0));
                    break;
            }
        } catch (Exception e) {
            // Catches failures from reading extras or from onTestResult, so one bad result never
            // escapes the broadcast callback.
            Logger.error(TAG, "onReceive", e);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
