/*
 * Acts as an Android device around an app under Robolectric. It keeps its own back stack of Screen
 * entries and a map of running services, and turns what the app asked for (activity and service
 * starts, stopService, permission requests, System.exit) into lifecycle calls on Robolectric
 * controllers. Each action ends in settle, which idles the main looper and repeats deviceWork
 * until nothing changes, then in pass, which lets time go by in 50 ms slices. start must come
 * before the actions, and close must end the run, because it puts back the JVM-wide security
 * manager and uncaught-exception handler.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.LongConsumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBatteryManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part for the app running in Robolectric (GUIDE.md section 4): it launches the
 * manifest's launcher activity, brings up the activities and services the app starts as Android
 * would (back stack, results, finish, back key), answers permission requests, sets the battery's
 * state, lets time pass and keeps a process's exit to that process's screens. {@link HostRun}
 * drives it from a steps file; tests call it directly (inside a Robolectric test).
 *
 * <p>Seams for later jobs: {@link #onTick} (called as time passes, e.g. GL frames or media) and
 * {@link #onStep} (more step words).
 */
public class Device implements AutoCloseable {
    /** How much time passes between two looks at the app while waiting (real and main-looper time). */
    static final long SLICE_MS = 50;
    /** Time given to the app after each action (taps, keys, battery changes). */
    static final long AFTER_ACTION_MS = 200;

    /** One entry of the back stack: an activity of the app, or an outside app an intent went to. */
    static final class Screen {
        final ActivityController<? extends Activity> controller; // null: outside the app
        final Activity activity;
        final Intent intent;
        final Activity caller;          // asked for a result with requestCode >= 0
        final int requestCode;
        /**
         * The process from the manifest, or else the package name; exits() ends only screens with
         * the same value. It is null for outside apps.
         */
        final String process;
        /**
         * Tracked here so pause, stop and restart are each sent once, in order, whatever the
         * activity's own state says.
         */
        boolean resumed, stopped;

        Screen(ActivityController<? extends Activity> c, Intent intent, Activity caller, int requestCode, String process) {
            this.controller = c;
            this.activity = c == null ? null : c.get();
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
            this.process = process;
        }
    }

    static final class RunningService {
        final ServiceController<? extends Service> controller;
        final String process;
        /**
         * The id of the latest startCommand; stopSelf(id) ends the service only when the id
         * matches this.
         */
        int lastStartId;

        RunningService(ServiceController<? extends Service> controller, String process) {
            this.controller = controller;
            this.process = process;
        }
    }

    /** A permission request the system asks the user about: the REQUEST_PERMISSIONS intent. */
    static final class PendingPermission {
        final Screen screen;
        final Intent intent;
        final String[] permissions;

        PendingPermission(Screen screen, Intent intent) {
            this.screen = screen;
            this.intent = intent;
            String[] asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // Without names the request is empty, and askPermissions answers it at once, since
            // allGranted stays true.
            this.permissions = asked == null ? new String[0] : asked;
        }
    }

    /** Lets the runner see System.exit: the exit becomes an exception and is noted for the runner. */
    private final class ExitGuard extends SecurityManager {
        /**
         * Every other permission check passes, so installing this manager changes nothing except
         * exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The stack is kept so exits() can find which activity or service class called exit,
            // and from that class its process.
            exitTrace = new Throwable().getStackTrace();
            // Throwing keeps the JVM from exiting; the exception goes up the thread that called
            // exit.
            throw new SecurityException("exit(" + status + ") ends only this process's screens (host runner)");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private final Map<ComponentName, RunningService> services = new LinkedHashMap<>();
    private final List<PendingPermission> pending = new ArrayList<>();
    private final List<LongConsumer> tickers = new ArrayList<>();
    private final Map<String, Consumer<String>> extraSteps = new HashMap<>();
    /**
     * Written by whichever thread calls exit, then read and cleared on the test thread by exits().
     */
    private volatile StackTraceElement[] exitTrace;
    private volatile Throwable crash; // uncaught on any thread: Android ends the app
    /**
     * Saved so close can put it back.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private SecurityManager previousGuard;
    private ExitGuard guard;
    /**
     * One counter for all services: each startCommand gets the next value, starting at 1.
     */
    private int startId;
    private PrintStream out = System.out;
    private File shots;
    private int shotCount;
    /**
     * toastsSeen is the shown-toast count deviceWork last saw; screenText lists toastText until
     * uptime passes toastUntil.
     */
    private int toastsSeen;
    private String toastText;
    private long toastUntil;

    // the battery: level/scale, plugged (0 or a BatteryManager.BATTERY_PLUGGED_* value), status,
    // current in mA (positive while charging), voltage in mV, temperature in degrees C, capacity in mAh
    private int level = 80, scale = 100, plugged, status, currentMa = -300, voltageMv = 3900, capacityMah = 4000;
    private double tempC = 30.0;
    /**
     * The first start sends the battery state only if no battery step has sent it already.
     */
    private boolean batterySent;
    /**
     * Set by close, so screens finished during close send no results to callers that are also
     * going away.
     */
    private boolean closing;

    {
        onTick(new BenchParts(this::foreground)); // GL frames, media and web pages (the bench screens)
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY); // saved pictures
        // Installed in the instance initializer, so a crash on any thread is caught from
        // construction on; settle turns it into a failure.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    /** Prints to this stream (System.out by default). */
    public Device out(PrintStream out) {
        this.out = out;
        return this;
    }

    /** Saves a screenshot after each step into this folder (none when not set), dropping old ones. */
    public Device shots(File dir) {
        this.shots = dir;
        dir.mkdirs();
        // Only files named the way show writes them (two or more digits, a dash, .png) are
        // deleted; other files in the folder stay.
        File[] old = dir.listFiles((d, name) -> name.matches("\\d\\d+-.*\\.png"));
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        return this;
    }

    /** Called with the milliseconds passed, each time time passes (GL frames, media, ...). */
    public Device onTick(LongConsumer ticker) {
        tickers.add(ticker);
        return this;
    }

    /** Adds a step word to the steps language; the handler gets the rest of the line. */
    public Device onStep(String word, Consumer<String> handler) {
        // A later onStep with the same word replaces the handler. Built-in words are matched first
        // in step, so they can't be overridden.
        extraSteps.put(word, handler);
        return this;
    }

    public Application app() {
        return app;
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    public Device start() {
        // The package manager's launch intent for the manifest's launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        return start(launch);
    }

    /** Starts the app at this activity (for tests that begin at a screen the user reaches). */
    public Device start(Intent intent) {
        // The exit guard goes in on the first start only; close takes it out again.
        if (guard == null) {
            previousGuard = System.getSecurityManager();
            guard = new ExitGuard();
            System.setSecurityManager(guard);
        }
        if (!batterySent) {
            sendBattery(); // the battery's state is there before any app starts
        }
        // NEW_TASK as a launcher sends it. If the intent also carries CLEAR_TASK, launch first
        // empties the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No caller and request code -1, so no one receives a result when this screen finishes.
        launch(intent, null, -1);
        settle();
        pass(AFTER_ACTION_MS);
        return this;
    }

    // ---- user actions ------------------------------------------------------------------------

    /** Taps the view with this id name, else the one showing this text (or a link in a text). */
    public Device click(String what) {
        // An open permission dialog is granted before any other action, as if the user had allowed
        // it.
        answerDefault();
        View v = find(what);
        if (v == null) {
            throw new AssertionError("nothing to click: '" + what + "'\n" + screenText());
        }
        // A text whose clickable span matches gets the span's click instead of the view's.
        ClickableSpan link = link(v, what);
        if (link != null) {
            link.onClick(v);
        } else {
            View target = v;
            // Climbs to the nearest clickable ancestor, as a tap on a label inside a row lands on
            // the row; inside an AdapterView the row gets performItemClick with its position
            // instead.
            while (!target.isClickable() && target.getParent() instanceof View) {
                ViewParent p = target.getParent();
                if (p instanceof AdapterView<?> list) {
                    int pos = list.getPositionForView(target);
                    list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                    target = null;
                    break;
                }
                target = (View) p;
            }
            if (target != null) {
                // With no clickable ancestor, the found view gets the click itself.
                if (!target.isClickable()) {
                    target = v;
                }
                if (target.isEnabled()) {
                    target.performClick();
                } else {
                    // A disabled target is reported rather than clicked, and the run goes on.
                    out.println("(" + describe(target) + " is disabled: the tap does nothing)");
                }
            }
        }
        return afterAction();
    }

    /** Types this text into the field with this id name (or hint), replacing what it held. */
    public Device type(String id, String text) {
        answerDefault();
        View v = find(id);
        if (!(v instanceof EditText field)) {
            throw new AssertionError("no text field '" + id + "'\n" + screenText());
        }
        // Focus comes first, then the new text with the cursor at its end, so focus and text
        // listeners both run.
        field.requestFocus();
        field.setText(text);
        field.setSelection(field.length());
        return afterAction();
    }

    /** The back key: to the top window (a dialog first), the permission dialog, or the outside app. */
    public Device back() {
        if (!pending.isEmpty()) {
            return answer(false); // dismissing the permission dialog denies
        }
        Screen top = top();
        if (top == null) {
            return this;
        }
        if (top.activity == null) {
            // An outside app on top goes away with RESULT_CANCELED for its caller.
            finishScreen(top, true, Activity.RESULT_CANCELED, null);
        } else {
            List<View> windows = windows(top.activity);
            // The key goes to the last showing window, so an open dialog handles back before the
            // activity does.
            View root = windows.isEmpty() ? top.activity.getWindow().getDecorView() : windows.get(windows.size() - 1);
            long now = SystemClock.uptimeMillis();
            // Both down and up are sent, as a real key press makes them.
            root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
        return afterAction();
    }

    /** Taps the posted notification whose title or text holds this text: its content intent is sent. */
    public Device notification(String text) {
        answerDefault();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Title and text are joined by a newline, and a missing one shows as "null" in that
            // string. Notifications without a content intent are skipped.
            String shown = n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\n" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (n.contentIntent != null && shown.contains(text)) {
                try {
                    n.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new AssertionError(e);
                }
                return afterAction();
            }
        }
        throw new AssertionError("no notification showing '" + text + "'");
    }

    /** Allows the permissions of the request on screen. */
    public Device grant() {
        return answer(true);
    }

    /** Refuses the permissions of the request on screen. */
    public Device deny() {
        return answer(false);
    }

    /** The outside app on top returns to the app with this result (back gives RESULT_CANCELED). */
    public Device returnFromOutside(int resultCode, Intent data) {
        Screen top = top();
        if (top == null || top.activity != null) {
            throw new IllegalStateException("no outside app on top");
        }
        finishScreen(top, true, resultCode, data);
        return afterAction();
    }

    /**
     * Sets the battery as it changes on a device, e.g. "level=50 plugged=ac current=1500":
     * level, scale, plugged (ac, usb, wireless, none), status (charging, discharging, full,
     * not_charging), current (mA, positive while charging), voltage (mV), temp (degrees C), capacity
     * (mAh). Not given: the last value; status follows the charger and the level, current the charger.
     */
    public Device battery(String spec) {
        answerDefault();
        // Kept so a change of charger can be noticed after parsing.
        int wasPlugged = plugged;
        // Status and current given in this call; when unset, they are derived below.
        Integer newStatus = null, newCurrent = null;
        // A blank spec splits into one empty token, which is skipped.
        for (String kv : spec.trim().split("\\s+")) {
            if (kv.isEmpty()) {
                continue;
            }
            String[] p = kv.split("=", 2);
            // A key without "=" gets an empty value, which parseInt rejects.
            String v = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "level" -> level = Integer.parseInt(v);
                case "scale" -> scale = Integer.parseInt(v);
                case "plugged" -> plugged = switch (v) {
                    case "ac" -> BatteryManager.BATTERY_PLUGGED_AC;
                    case "usb" -> BatteryManager.BATTERY_PLUGGED_USB;
                    case "wireless" -> BatteryManager.BATTERY_PLUGGED_WIRELESS;
                    case "none", "no" -> 0;
                    default -> throw new IllegalArgumentException("battery plugged=" + v);
                };
                case "status" -> newStatus = switch (v) {
                    case "charging" -> BatteryManager.BATTERY_STATUS_CHARGING;
                    case "discharging" -> BatteryManager.BATTERY_STATUS_DISCHARGING;
                    case "full" -> BatteryManager.BATTERY_STATUS_FULL;
                    case "not_charging" -> BatteryManager.BATTERY_STATUS_NOT_CHARGING;
                    default -> throw new IllegalArgumentException("battery status=" + v);
                };
                case "current" -> newCurrent = Integer.parseInt(v);
                case "voltage" -> voltageMv = Integer.parseInt(v);
                case "temp" -> tempC = Double.parseDouble(v);
                case "capacity" -> capacityMah = Integer.parseInt(v);
                default -> throw new IllegalArgumentException("battery: unknown '" + p[0] + "'");
            }
        }
        // A given status holds only for this call; the next call without one derives it again.
        status = newStatus != null ? newStatus : 0; // 0: follows the charger and level (sendBattery)
        // A given current wins. Otherwise only a charger change resets it, to 1500 mA plugged or
        // -300 mA unplugged, so a level change alone keeps the last current.
        if (newCurrent != null) {
            currentMa = newCurrent;
        } else if (plugged != wasPlugged) {
            currentMa = plugged == 0 ? -300 : 1500;
        }
        sendBattery();
        // The connected or disconnected broadcast comes one 50 ms slice after the battery change,
        // so receivers see the new sticky state first.
        if (plugged != wasPlugged) {
            pass(SLICE_MS);
            app.sendBroadcast(new Intent(plugged != 0 ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        }
        return afterAction();
    }

    private void sendBattery() {
        if (status == 0) {
            // For example: plugged at 100 of 100 is FULL, plugged at 80 is CHARGING, unplugged at
            // any level is DISCHARGING.
            status = plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                    : level >= scale ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING;
        }
        // A full battery on a charger draws no current, whatever currentMa holds.
        int charging = status == BatteryManager.BATTERY_STATUS_FULL && plugged != 0 ? 0 : currentMa;
        ShadowBatteryManager bm = shadowOf(app.getSystemService(BatteryManager.class));
        bm.setIsCharging(plugged != 0 && (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL));
        // BatteryManager gives current in microamps and charge in microamp-hours: 1500 mA becomes
        // 1500000, and 4000 mAh at 80 of 100 becomes 3200000. CAPACITY is a percentage, 80 here.
        long[][] props = {
            {BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, charging * 1000L},
            {BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, charging * 1000L},
            {BatteryManager.BATTERY_PROPERTY_CAPACITY, level * 100L / scale},
            {BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, capacityMah * 1000L * level / scale},
            {BatteryManager.BATTERY_PROPERTY_STATUS, status},
        };
        // Each property is set both as int and as long, so getIntProperty and getLongProperty
        // agree.
        for (long[] p : props) {
            bm.setIntProperty((int) p[0], (int) p[1]);
            bm.setLongProperty((int) p[0], p[1]);
        }
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltageMv)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, (int) Math.round(tempC * 10))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_BATTERY_LOW, level * 100 <= 15 * scale);
        // Sticky, so a receiver registered later still gets the latest state.
        app.sendStickyBroadcast(i);
        batterySent = true;
        settle();
    }

    /** Lets this much time pass: the main looper's clock and real time for background threads. */
    public Device waitSeconds(double seconds) {
        answerDefault();
        // 0.5 seconds becomes 500 ms, which passes as ten 50 ms slices.
        pass(Math.round(seconds * 1000));
        return this;
    }

    // ---- what is on screen -------------------------------------------------------------------

    /** The activity in front, or null (none, or an outside app in front). */
    public Activity foreground() {
        Screen top = top();
        return top == null ? null : top.activity;
    }

    /** The running instance of this service, or null. */
    public <T extends Service> T service(Class<T> type) {
        RunningService s = services.get(new ComponentName(app, type));
        return s == null ? null : type.cast(s.controller.get());
    }

    /** The intent that went outside the app and is in front, or null. */
    public Intent outsideIntent() {
        Screen top = top();
        return top == null || top.activity != null ? null : top.intent;
    }

    /** The permissions asked and not yet answered, or null. */
    public String[] pendingPermissions() {
        // Only the oldest unanswered request is returned; answer works through them in the same
        // order.
        return pending.isEmpty() ? null : pending.get(0).permissions;
    }

    /** The visible view with this id name, else this text or hint (exact, then contained), or null. */
    public View find(String what) {
        Screen top = top();
        if (top == null || top.activity == null) {
            return null;
        }
        List<View> windows = windows(top.activity);
        if (windows.isEmpty()) {
            return null;
        }
        View root = windows.get(windows.size() - 1); // a dialog keeps touches from the screen below
        // Three passes over the whole tree: id name, then exact text, content description or hint,
        // then contained text. An earlier pass wins even when its view is deeper.
        for (int pass = 0; pass < 3; pass++) {
            View v = find(root, what, pass);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String what, int pass) {
        // A hidden view hides its whole subtree as well.
        if (!v.isShown()) {
            return null;
        }
        String text = textOf(v);
        boolean hit = switch (pass) {
            case 0 -> what.equals(idName(v));
            case 1 -> what.equals(text.trim()) || what.equals(String.valueOf(v.getContentDescription()))
                    || (v instanceof EditText e && what.equals(String.valueOf(e.getHint())));
            // Views with no text never match in the last pass, even though every string contains
            // the empty string.
            default -> !text.isEmpty() && text.contains(what);
        };
        if (hit) {
            return v;
        }
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), what, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text a view shows (empty when none). */
    public static String textOf(View v) {
        if (v instanceof TextView t) {
            CharSequence s = t.getText();
            return s == null ? "" : s.toString();
        }
        return "";
    }

    /** Fails unless a view with this id name or text is on screen and, when given, shows this text. */
    public Device check(String what, String text) {
        View v = find(what);
        // The text is checked as contained, not equal; when no text is given, only presence
        // counts.
        if (v == null || (text != null && !textOf(v).contains(text))) {
            throw new AssertionError("check " + what + (text == null ? "" : " '" + text + "'") + " failed\n" + screenText());
        }
        return this;
    }

    /** The screen in front: its windows' visible views (id name, class, text), top window last. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        Screen top = top();
        if (top == null) {
            sb.append("== no screen (the app is closed) ==\n");
        } else if (top.activity == null) {
            sb.append("== outside the app: ").append(describe(top.intent)).append(" ==\n");
        } else {
            sb.append("== ").append(top.activity.getClass().getSimpleName()).append(" ==\n");
            List<View> windows = windows(top.activity);
            for (int i = 0; i < windows.size(); i++) {
                if (i > 0) {
                    sb.append("-- window ").append(i).append(" (dialog) --\n");
                }
                dump(windows.get(i), 1, sb);
            }
        }
        for (PendingPermission p : pending) {
            sb.append("[permission dialog] ").append(String.join(", ", p.permissions))
                    .append(": grant or deny\n");
        }
        // The toast is listed only while uptime is before the moment deviceWork worked out for it.
        if (toastText != null && SystemClock.uptimeMillis() < toastUntil) {
            sb.append("[toast] ").append(toastText).append('\n');
        }
        if (!services.isEmpty()) {
            sb.append("[services]");
            services.keySet().forEach(c -> sb.append(' ').append(c.getShortClassName()));
            sb.append('\n');
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        String line = describe(v);
        if (line != null) {
            sb.append("  ".repeat(depth)).append(line).append('\n');
            depth++;
        }
        if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth, sb);
            }
        }
    }

    /** id name, class and text of a view worth showing, else null. */
    private String describe(View v) {
        String id = idName(v);
        String text = textOf(v);
        // A group counts as named only when it is clickable, so layout containers with ids stay
        // out of the dump.
        boolean named = id != null && (v.getId() >>> 24) == 0x7f && (!(v instanceof ViewGroup) || v.isClickable());
        // Fields and compound buttons are always listed, even when empty.
        if (!named && text.isEmpty() && !(v instanceof EditText) && !(v instanceof CompoundButton)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
        if (!text.isEmpty()) {
            sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
        } else if (v instanceof EditText e && e.getHint() != null) {
            sb.append(" (hint \"").append(e.getHint()).append("\")");
        }
        if (v instanceof CompoundButton b) {
            sb.append(b.isChecked() ? " [x]" : " [ ]");
        }
        if (v instanceof ProgressBar p && !p.isIndeterminate()) {
            sb.append(" ").append(p.getProgress()).append('/').append(p.getMax());
        }
        if (!v.isEnabled()) {
            sb.append(" (disabled)");
        }
        return sb.toString();
    }

    private static String idName(View v) {
        // Both NO_ID and 0 mean no id here.
        if (v.getId() == View.NO_ID || v.getId() == 0) {
            return null;
        }
        try {
            // An id with no resource entry, such as one from generateViewId, throws and gives
            // null.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ClickableSpan link(View v, String what) {
        if (v instanceof TextView t && t.getText() instanceof Spanned s) {
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                String words = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
                // Matching works both ways: "terms" finds a span "terms of use", and "read the
                // terms" finds a span " terms ".
                if (words.contains(what) || what.contains(words.trim())) {
                    return span;
                }
            }
        }
        return null;
    }

    private static String describe(Intent i) {
        // A wrapped intent in EXTRA_INTENT, as a chooser carries, is described as well, along with
        // any shared text.
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        String text = i.getStringExtra(Intent.EXTRA_TEXT);
        return i + (inner != null ? " of " + describe(inner) : "") + (text != null ? " text=" + text : "");
    }

    /** The windows of this activity that are showing: its own, then dialogs and popups on it. */
    @SuppressWarnings("unchecked")
    private static List<View> windows(Activity a) {
        List<View> out = new ArrayList<>();
        View decor = a.getWindow().peekDecorView();
        Object token = a.getWindow().getAttributes().token;
        // The window manager's root views in the order they were added, copied before the loop.
        // Dialogs and popups come after the activity's own window, so the last one is on top.
        for (View root : new ArrayList<>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"))) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A root belongs to this activity when it is the decor view, when its context unwraps
            // to this activity, or when its window token is the activity's, as a popup's is.
            boolean mine = root == decor || activityOf(root.getContext()) == a
                    || (token != null && root.getLayoutParams() instanceof WindowManager.LayoutParams lp && lp.token == token);
            if (mine) {
                out.add(root);
            }
        }
        return out;
    }

    private static Activity activityOf(Context c) {
        // Unwraps context wrappers down to an Activity; a themed wrapper around the activity still
        // leads to it, while an application context gives null.
        while (c instanceof ContextWrapper w) {
            if (c instanceof Activity a) {
                return a;
            }
            c = w.getBaseContext();
        }
        return null;
    }

    /** Saves a PNG of the screen in front (its windows, dialogs dimming what is below). */
    public File shot(File file) {
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Screen top = top();
        if (top != null && top.activity != null) {
            for (View root : windows(top.activity)) {
                if (root.getLayoutParams() instanceof WindowManager.LayoutParams lp
                        && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // A dimming window darkens everything drawn before it: a dimAmount of 0.6
                    // gives alpha 153.
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
                int[] xy = new int[2];
                root.getLocationOnScreen(xy);
                if (xy[0] == 0 && xy[1] == 0 && root != top.activity.getWindow().peekDecorView()) {
                    xy[0] = (w - root.getWidth()) / 2; // a dialog: centred, as its window gravity says
                    xy[1] = (h - root.getHeight()) / 2;
                }
                canvas.save();
                canvas.translate(xy[0], xy[1]);
                root.draw(canvas);
                canvas.restore();
            }
        } else {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // The text size is a 24th of the width, so a 1080 px wide screen gets 45 px text.
            paint.setTextSize(w / 24f);
            canvas.drawText(top == null ? "(app closed)" : "outside the app: " + top.intent.getAction(), 10, h / 2f, paint);
        }
        // Parent folders are created, so a shot name with subfolders works.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    // ---- steps file --------------------------------------------------------------------------

    /** Runs steps-file lines, one step a line ('#' comments). */
    public Device run(List<String> lines) {
        for (String line : lines) {
            step(line);
        }
        return this;
    }

    /** Runs one step, then prints the screen and saves a screenshot (see README, Start the app). */
    public Device step(String line) {
        String s = line.trim();
        // Blank and "#" lines print nothing and save no shot.
        if (s.isEmpty() || s.startsWith("#")) {
            return this;
        }
        // The first word picks the step and the rest is its argument: "type etCode 000 111" types
        // "000 111" into etCode.
        String[] p = s.split("\\s+", 2);
        String word = p[0];
        String arg = p.length > 1 ? p[1].trim() : "";
        out.println("> " + s);
        switch (word) {
            case "click" -> click(arg);
            case "type" -> {
                String[] q = arg.split("\\s+", 2);
                type(q[0], q.length > 1 ? q[1] : "");
            }
            case "back" -> back();
            case "notification" -> notification(arg);
            case "grant" -> grant();
            case "deny" -> deny();
            case "battery" -> battery(arg);
            case "wait" -> waitSeconds(Double.parseDouble(arg));
            // screen does nothing by itself; like every step it ends in show, which prints the
            // screen.
            case "screen" -> {
            }
            // A relative name goes into the shots folder when one is set; otherwise it is relative
            // to the working directory.
            case "shot" -> shot(shots == null || new File(arg).isAbsolute() ? new File(arg) : new File(shots, arg));
            case "check" -> {
                String[] q = arg.split("\\s+", 2);
                check(q[0], q.length > 1 ? q[1] : null);
            }
            default -> {
                Consumer<String> handler = extraSteps.get(word);
                if (handler == null) {
                    throw new IllegalArgumentException("unknown step: " + s);
                }
                handler.accept(arg);
            }
        }
        // Each step's shot is labelled with its step word, for example 03-click.png.
        return show(word);
    }

    /** Prints the screen in front and, with a shots folder, saves it as NN-label.png. */
    public Device show(String label) {
        out.print(screenText());
        out.flush();
        if (shots != null) {
            // ++shotCount numbers shots from 01 within this run; shots() removed the older ones.
            shot(new File(shots, String.format("%02d-%s.png", ++shotCount, label)));
        }
        return this;
    }

    // ---- the device's work -------------------------------------------------------------------

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Device afterAction() {
        settle();
        pass(AFTER_ACTION_MS);
        return this;
    }

    private void pass(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 200 ms runs as four 50 ms slices; 120 ms runs as 50, 50 and 20.
        for (long left = ms; left > 0; left -= SLICE_MS) {
            long d = Math.min(SLICE_MS, left);
            try {
                Thread.sleep(d); // background threads run in real time
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Then the main looper's clock moves by the same amount, so delayed messages due
            // within the slice run.
            main.idleFor(Duration.ofMillis(d));
            for (LongConsumer t : tickers) {
                t.accept(d);
            }
            // Settling after every slice brings up anything started in that slice before the next
            // one.
            settle();
        }
    }

    /** Runs what is due on the main thread and does the device's part, until nothing changes. */
    private void settle() {
        // At most 100 rounds, so an app that keeps starting things can't hold the run forever;
        // after that the method returns quietly.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A crash recorded on any thread fails the action that led to it, with the app's
            // exception as the cause.
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
            if (!deviceWork()) {
                return;
            }
        }
    }

    private boolean deviceWork() {
        // Exits come first, then services and activities, so the screens and services of a process
        // that exited are gone before new starts are handled.
        boolean changed = exits();
        changed |= services();
        changed |= activities();
        changed |= exits(); // a screen stopped by a launch may have exited: while it is still on the stack
        // The loop runs over a copy because finishScreen removes from the stack; a screen that
        // called finish() is taken off, and the one below comes back.
        for (Screen s : new ArrayList<>(stack)) {
            if (s.activity != null && s.activity.isFinishing() && stack.contains(s)) {
                finishScreen(s, true, null, null);
                changed = true;
            }
        }
        int toasts = ShadowToast.shownToastCount();
        // A new toast is noticed by a change in the shown count. LENGTH_LONG stays 3.5 s of uptime
        // and any other length 2 s.
        if (toasts != toastsSeen) {
            toastsSeen = toasts;
            Toast t = ShadowToast.getLatestToast();
            toastText = ShadowToast.getTextOfLatestToast();
            toastUntil = SystemClock.uptimeMillis() + (t != null && t.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
        }
        return changed;
    }

    /** Activities the app started since the last look, in the order it started them. */
    private boolean activities() {
        ShadowApplication shadow = shadowOf(app);
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) {
            // Each one is put at the front, which reverses the order the shadow returns them in.
            started.add(0, r);
        }
        shadow.clearNextStartedActivities();
        Screen top = top();
        // Every start in this batch gets the screen that was on top before the batch as its
        // caller.
        Activity caller = top == null ? null : top.activity;
        for (IntentForResult r : started) {
            launch(r.intent, caller, r.requestCode);
        }
        return !started.isEmpty();
    }

    private void launch(Intent intent, Activity caller, int requestCode) {
        // A permission request opens no screen; it goes to askPermissions instead.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            askPermissions(intent, caller);
            return;
        }
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo ai = ri == null ? null : ri.activityInfo;
        // If the intent resolves outside the package, or not at all, an explicit intent naming a
        // class of this package is reported and dropped. Anything else becomes an outside-app
        // screen.
        if (ai == null || !app.getPackageName().equals(ai.packageName)) {
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                out.println("!! " + intent.getComponent().getClassName() + " is not declared in the manifest (Android: ActivityNotFoundException)");
                return;
            }
            Screen prev = top();
            if (prev != null) {
                stopScreen(prev);
            }
            // The outside screen keeps the caller and request code, so back or returnFromOutside
            // can answer it.
            stack.add(new Screen(null, intent, caller, requestCode, null));
            out.println("-> outside the app: " + describe(intent));
            return;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        // NEW_TASK together with CLEAR_TASK empties the stack from the top, resuming none of the
        // finished screens.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Screen s : reversed(stack)) {
                finishScreen(s, false, null, null);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // The loop keeps the last match, so the topmost screen of the same class is found.
            Screen found = null;
            for (Screen s : stack) {
                if (s.activity != null && s.activity.getClass().getName().equals(ai.name)) {
                    found = s;
                }
            }
            if (found != null) {
                // The screens above it are finished from the top down, so each one's caller is
                // still alive when its result goes out.
                for (Screen s : reversed(stack.subList(stack.indexOf(found) + 1, stack.size()))) {
                    finishScreen(s, false, null, null);
                }
                // singleTop or singleTask reuses the screen through onNewIntent; otherwise it is
                // finished too, and a fresh instance is started further down.
                if (singleTop || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    found.controller.newIntent(intent);
                    resumeScreen(found);
                    return;
                }
                finishScreen(found, false, null, null);
            }
        }
        Screen prev = top();
        // With singleTop and the same class already on top, that screen gets onNewIntent and a
        // resume instead of a new instance.
        if (singleTop && prev != null && prev.activity != null && prev.activity.getClass().getName().equals(ai.name)) {
            prev.controller.newIntent(intent);
            resumeScreen(prev);
            return;
        }
        if (prev != null) {
            // The previous screen is paused before the new one is created, and stopped only after
            // the new one is visible.
            pauseScreen(prev);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(ai.name, true, Device.class.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(ai.name + " is declared in the manifest but not in the build", e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        // The caller is kept only for a result request (requestCode >= 0). The process comes from
        // the manifest, else the package name.
        Screen s = new Screen(c, intent, requestCode >= 0 ? caller : null, requestCode,
                ai.processName != null ? ai.processName : app.getPackageName());
        stack.add(s);
        if (requestCode >= 0 && caller != null) {
            // Set so that getCallingActivity works in the started activity.
            shadowOf(s.activity).setCallingActivity(caller.getComponentName());
        }
        // Brought all the way to resumed with window focus. Anything it starts meanwhile is picked
        // up in the next deviceWork round.
        c.create().start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
        s.resumed = true;
        // The previous screen is stopped only if it is still on the stack.
        if (prev != null && stack.contains(prev)) {
            stopScreen(prev);
        }
    }

    private static List<Screen> reversed(List<Screen> list) {
        List<Screen> r = new ArrayList<>(list);
        java.util.Collections.reverse(r);
        return r;
    }

    private void pauseScreen(Screen s) {
        if (s.activity != null && s.resumed) {
            // Window focus is lost before onPause, the order a real window sees.
            s.controller.windowFocusChanged(false).pause();
            s.resumed = false;
        }
    }

    private void stopScreen(Screen s) {
        pauseScreen(s);
        if (s.activity != null && !s.stopped) {
            // State is saved before stop only for a screen that is not finishing.
            if (!s.activity.isFinishing()) {
                s.controller.saveInstanceState(new Bundle());
            }
            s.controller.stop();
            s.stopped = true;
        }
    }

    private void resumeScreen(Screen s) {
        if (s.activity == null || s.resumed) {
            return;
        }
        if (s.stopped) {
            // A stopped screen is restarted first, so onRestart and onStart come before onResume.
            s.controller.restart();
            s.stopped = false;
        }
        s.controller.resume().topActivityResumed(true).windowFocusChanged(true);
        s.resumed = true;
    }

    /** Takes a screen off the stack: its result to the caller, the one below back to the front. */
    private void finishScreen(Screen s, boolean resumeNext, Integer resultCode, Intent data) {
        // Only finishing the top screen brings another screen to the front.
        boolean wasTop = top() == s;
        if (s.activity != null) {
            pauseScreen(s);
            ShadowActivity shadow = shadowOf(s.activity);
            // For an app screen, the code and data passed in are replaced by whatever the activity
            // set with setResult.
            resultCode = shadow.getResultCode();
            data = shadow.getResultIntent();
        }
        stack.remove(s);
        // Unanswered permission requests of this screen go with it.
        pending.removeIf(p -> p.screen == s);
        Screen next = top();
        boolean bringBack = wasTop && resumeNext && next != null && next.activity != null;
        // The screen below is restarted before the result is delivered and resumed after it, so
        // onActivityResult falls between onStart and onResume.
        if (bringBack && next.stopped) {
            next.controller.restart();
            next.stopped = false;
        }
        // No result goes out during close, for a start that was not a result request, or to a
        // destroyed caller. When nothing was set, the result is RESULT_CANCELED.
        if (!closing && s.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
            shadowOf(s.caller).receiveResult(s.intent, resultCode == null ? Activity.RESULT_CANCELED : resultCode, data);
        }
        if (bringBack) {
            resumeScreen(next);
        }
        // The finished screen is stopped if it isn't already and destroyed last, after the screen
        // below is back.
        if (s.activity != null) {
            if (!s.stopped) {
                s.controller.stop();
                s.stopped = true;
            }
            s.controller.destroy();
        }
    }

    /** Services the app started or stopped, and those that stopped themselves. */
    @SuppressWarnings("unchecked")
    private boolean services() {
        boolean changed = false;
        ShadowApplication shadow = shadowOf(app);
        PackageManager pm = app.getPackageManager();
        // Takes every startService since the last look. An intent without a component finds no
        // ServiceInfo and is reported.
        for (Intent i; (i = shadow.getNextStartedService()) != null; ) {
            changed = true;
            ComponentName cn = i.getComponent();
            ServiceInfo si = null;
            try {
                si = cn == null ? null : pm.getServiceInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // not declared: Android starts nothing
            }
            if (si == null) {
                out.println("!! no such service in the manifest: " + i);
                continue;
            }
            RunningService rs = services.get(cn);
            // The first start creates the service once; later starts only deliver another
            // startCommand.
            if (rs == null) {
                Class<? extends Service> type;
                try {
                    type = (Class<? extends Service>) Class.forName(si.name, true, Device.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(si.name + " is declared in the manifest but not in the build", e);
                }
                rs = new RunningService(Robolectric.buildService(type, i), si.processName != null ? si.processName : app.getPackageName());
                services.put(cn, rs);
                rs.controller.create();
            }
            // Flags 0 and the next start id, which is also kept as lastStartId for stopSelf(id).
            rs.controller.withIntent(i).startCommand(0, rs.lastStartId = ++startId);
        }
        // A stopService for a service that isn't running changes nothing.
        for (Intent i; (i = shadow.getNextStoppedService()) != null; ) {
            RunningService rs = i.getComponent() == null ? null : services.remove(i.getComponent());
            if (rs != null) {
                rs.controller.destroy();
                changed = true;
            }
        }
        for (Map.Entry<ComponentName, RunningService> e : new ArrayList<>(services.entrySet())) {
            ShadowService ss = shadowOf(e.getValue().controller.get());
            // After starts 3 and 4, stopSelf(3) keeps the service running and stopSelf(4) ends it;
            // stopSelf() ends it at once.
            if (ss.isStoppedBySelf() || ss.getStopSelfId() == e.getValue().lastStartId) {
                services.remove(e.getKey());
                e.getValue().controller.destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** A System.exit seen by the guard: the process that called it loses its screens and services. */
    private boolean exits() {
        // The trace is read once and cleared, so each exit is handled once; an exit during this
        // handling is seen in a later round.
        StackTraceElement[] trace = exitTrace;
        if (trace == null) {
            return false;
        }
        exitTrace = null;
        String process = null;
        // Frames are walked from the innermost call outward. The first frame belonging to a
        // screen's or service's class names the process.
        for (StackTraceElement e : trace) {
            for (Screen s : stack) {
                if (s.activity != null && isClass(e.getClassName(), s.activity.getClass())) {
                    process = s.process;
                }
            }
            for (RunningService rs : services.values()) {
                if (isClass(e.getClassName(), rs.controller.get().getClass())) {
                    process = rs.process;
                }
            }
            if (process != null) {
                break;
            }
        }
        // When no frame matches, as with an exit from some other class, the top screen's process
        // is used, else the package's.
        if (process == null) {
            Screen top = top();
            process = top != null && top.process != null ? top.process : app.getPackageName();
        }
        out.println("** process " + process + " exited");
        // Every screen of that process goes, from the top down, each one resuming the screen
        // below; screens of other processes stay.
        for (Screen s : reversed(stack)) {
            if (process.equals(s.process) && stack.contains(s)) {
                finishScreen(s, true, Activity.RESULT_CANCELED, null);
            }
        }
        for (Map.Entry<ComponentName, RunningService> e : new ArrayList<>(services.entrySet())) {
            if (process.equals(e.getValue().process)) {
                services.remove(e.getKey());
                e.getValue().controller.destroy();
            }
        }
        return true;
    }

    /**
     * Counts Foo$1 and Foo$Inner as Foo, but not FooBar.
     */
    private static boolean isClass(String frameClass, Class<?> type) {
        return frameClass.equals(type.getName()) || frameClass.startsWith(type.getName() + "$");
    }

    /** Activity.requestPermissions: the system's dialog, or at once when none is needed. */
    private void askPermissions(Intent intent, Activity caller) {
        // The asking activity's screen, wherever it sits in the stack; an activity that isn't on
        // the stack gets no answer.
        Screen top = stack.stream().filter(s -> s.activity != null && s.activity == caller).findFirst().orElse(null);
        if (top == null) {
            return;
        }
        PendingPermission pp = new PendingPermission(top, intent);
        List<String> declared = declaredPermissions();
        boolean allGranted = true, anyDeclared = false;
        for (String p : pp.permissions) {
            allGranted &= app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            anyDeclared |= declared.contains(p);
        }
        // Otherwise the request waits for grant, deny or back; any other action grants it first.
        // The screen is paused but not stopped.
        if (allGranted || !anyDeclared) {
            deliver(pp); // no dialog: granted already, or nothing asked that the manifest declares
        } else {
            pending.add(pp);
            pauseScreen(top); // the permission dialog covers the screen
        }
    }

    private List<String> declaredPermissions() {
        try {
            // The uses-permission names from the manifest.
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            return pi.requestedPermissions == null ? List.of() : Arrays.asList(pi.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            return List.of();
        }
    }

    private Device answer(boolean grant) {
        if (pending.isEmpty()) {
            throw new IllegalStateException((grant ? "grant" : "deny") + ": no permission request on screen\n" + screenText());
        }
        PendingPermission pp = pending.remove(0);
        List<String> declared = declaredPermissions();
        // Only declared permissions change state; an undeclared one asked alongside keeps its
        // state and is reported that way.
        String[] asked = Arrays.stream(pp.permissions).filter(declared::contains).toArray(String[]::new);
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        } else {
            shadowOf(app).denyPermissions(asked);
        }
        deliver(pp);
        // The screen is resumed only if it is still on top; a screen covered meanwhile stays
        // paused.
        if (top() == pp.screen) {
            resumeScreen(pp.screen);
        }
        return afterAction();
    }

    private void answerDefault() {
        // Every waiting request is granted, oldest first.
        while (!pending.isEmpty()) {
            answer(true);
        }
    }

    /** The dialog's answer, back to the activity as Android sends it (an activity result). */
    private void deliver(PendingPermission pp) {
        int[] results = new int[pp.permissions.length];
        for (int i = 0; i < results.length; i++) {
            // Results come from the permission state after the answer, one for each name in the
            // request's order.
            results[i] = app.checkSelfPermission(pp.permissions[i]);
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, pp.permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Sent back as an activity result for the request intent, with RESULT_OK.
        shadowOf(pp.screen.activity).receiveResult(pp.intent, Activity.RESULT_OK, data);
    }

    /** Ends the app's screens and services and gives System.exit back. */
    @Override
    public void close() {
        closing = true;
        try {
            // The screens are finished from the top down without resuming any; closing keeps
            // results from going to callers.
            for (Screen s : reversed(stack)) {
                finishScreen(s, false, null, null);
            }
            for (RunningService rs : services.values()) {
                rs.controller.destroy();
            }
            services.clear();
        } finally {
            // In finally, so a failing destroy still restores the handler and security manager;
            // the manager is put back only if ours is still the one installed.
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            if (guard != null && System.getSecurityManager() == guard) {
                System.setSecurityManager(previousGuard);
            }
            guard = null;
        }
    }
}
