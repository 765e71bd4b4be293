/*
 * Holds process-wide state in static fields and drives app start-up and shutdown. onCreate resets
 * backgroundTime, registers a ForegroundObserver with ProcessLifecycle, initialises modules with
 * the privacy-policy flag, and only then stores itself as appContext. onTerminate removes that
 * observer and unregisters the battery calculator. Static getters and setters, and the
 * StaticAccessor wrapper around them, let classes such as ForegroundObserver read and write
 * foreground, debugMode, appContext and backgroundTime without an instance.
 */
package com.module.home;

import android.content.Context;

import com.module.commonutil.notification.NotificationUtil;
import com.module.network.api.BaseApiClient;
import com.module.theme.base.BaseApplication;

import app.util.AppInitializer;
import app.util.BatteryUtil;
import app.util.Logger;
import app.util.PrivacyPolicyDialogHelper;
import app.util.ProcessLifecycle;

public class BatteryDogsApplication extends BaseApplication {
    /**
     * Epoch milliseconds of the last move to the background, or 0 when unset or cleared by
     * ForegroundObserver.
     */
    public static long backgroundTime;
    public static boolean foreground;
    public static boolean debugMode;
    public static Context appContext;
    public static final StaticAccessor accessor = new StaticAccessor();
    public static final String tag;
    // Set once the splash screen has handed over to the main screen.
    public static boolean launched;
    /**
     * Kept so onTerminate can remove the same observer instance that registerProcessObserver
     * added.
     */
    private ForegroundObserver foregroundObserver;

    static {
        tag = BatteryDogsApplication.class.getSimpleName();
    }

    public static final boolean getForeground() {
        return foreground;
    }

    public static final boolean getDebugMode() {
        return debugMode;
    }

    public static final Context getAppContext2() {
        return appContext;
    }

    public static final long getBackgroundTime() {
        return backgroundTime;
    }

    public static final String getTag() {
        return tag;
    }

    // True once the modules were initialised with the privacy consent in this process.
    public static final boolean isInitialized() {
        return AppInitializer.isInitialized();
    }

    public static final void setLaunched(boolean launched) {
        BatteryDogsApplication.launched = launched;
    }

    public static final void setForeground(boolean foreground) {
        BatteryDogsApplication.foreground = foreground;
    }

    public static final void setDebugMode(boolean debugMode) {
        BatteryDogsApplication.debugMode = debugMode;
    }

    public static final void setAppContext(Context appContext) {
        BatteryDogsApplication.appContext = appContext;
    }

    public static final void setBackgroundTime(long backgroundTime) {
        BatteryDogsApplication.backgroundTime = backgroundTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug logging is switched on unconditionally, independent of the debugMode flag.
        Logger.setDebugEnabled(true);
        Logger.d(tag, "OnCreate");
        // Reset before the observer is registered, so a fresh process starts with no recorded
        // background time.
        backgroundTime = 0L;
        registerProcessObserver();
        boolean showPolicy = PrivacyPolicyDialogHelper.shouldShowPolicy(this);
        // appContext is still unassigned here, so anything in initModules that reads it through
        // the accessor gets null unless it was set earlier.
        initModules(showPolicy);
        appContext = this;
    }

    @Override
    public void onTerminate() {
        Logger.d(tag, "Terminate");
        ProcessLifecycle.getInstance(this).removeObserver(foregroundObserver);
        BatteryUtil.calculator.getInstance(this).unregister();
        super.onTerminate();
    }

    public final void registerProcessObserver() {
        ProcessLifecycle processLifecycle = ProcessLifecycle.getInstance(this);
        foregroundObserver = new ForegroundObserver();
        processLifecycle.addObserver(foregroundObserver);
    }

    public final void initModules(boolean showPolicy) {
        BaseApiClient.Companion.checkPermission(this);
        // Called for its effect only; the returned instance is discarded.
        BatteryUtil.calculator.getInstance(this);
        NotificationUtil.createNotificationChannels(this);
        NotificationUtil.detectInBackground(this);
        // Runs last, after the API permission check, the battery calculator and the notification
        // setup, and receives the privacy-policy decision passed from onCreate.
        AppInitializer.initialize(this, showPolicy);
    }

    // Calls initModules with showPolicy defaulting to false when bit 1 of the mask is set.
    public static void initModulesDefaults(BatteryDogsApplication application, boolean showPolicy, int mask, Object unused) {
        // Example: mask 1 with showPolicy true calls initModules(false); mask 0 passes showPolicy
        // through unchanged; the last argument is never read.
        if ((mask & 1) != 0) {
            showPolicy = false;
        }

        application.initModules(showPolicy);
    }

    /**
     * Instance wrapper over the static accessors; each method forwards to the matching static
     * getter or setter, and launched has no accessor here.
     */
    public static final class StaticAccessor {
        public StaticAccessor() {
        }

        public final boolean isForeground() {
            return BatteryDogsApplication.getForeground();
        }

        public final boolean isDebugMode() {
            return BatteryDogsApplication.getDebugMode();
        }

        public final Context getContext() {
            return BatteryDogsApplication.getAppContext2();
        }

        public final long getBackgroundTime() {
            return BatteryDogsApplication.getBackgroundTime();
        }

        public final String getTag() {
            return BatteryDogsApplication.getTag();
        }

        public final void setForeground(boolean foreground) {
            BatteryDogsApplication.setForeground(foreground);
        }

        public final void setDebugMode(boolean debugMode) {
            BatteryDogsApplication.setDebugMode(debugMode);
        }

        public final void setAppContext(Context context) {
            BatteryDogsApplication.setAppContext(context);
        }

        public final void setBackgroundTime(long time) {
            BatteryDogsApplication.setBackgroundTime(time);
        }
    }

}
