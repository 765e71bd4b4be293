/*
 * Registers one process-wide observer on ProcessLifecycleOwner the first time getInstance runs,
 * then passes each process start and stop on to every ProcessObserver added to it. The callbacks
 * run on the main thread, where ProcessLifecycleOwner dispatches them. A stop arrives after that
 * library's short delay, so a configuration change does not look like going to the background.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells observers when the whole process comes to the foreground (its first screen starts) and
 * goes to the background (its last screen stops), from lifecycle-process.
 */
public final class ProcessLifecycle implements DefaultLifecycleObserver {
    private static ProcessLifecycle instance;
    /**
     * With a copy-on-write list, a callback can add or remove observers while a loop runs: each
     * loop walks a snapshot, so the change applies from the next event.
     */
    private final CopyOnWriteArrayList<ProcessObserver> observers = new CopyOnWriteArrayList<>();

    public interface ProcessObserver {
        void onBecameForeground();

        void onBecameBackground();
    }

    /** Call on the main thread (Application.onCreate). */
    public static synchronized ProcessLifecycle getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessLifecycle();
            // Registering happens before any ProcessObserver can be added, so the catch-up onStart
            // sent to a late registration reaches no one; only later events are passed on.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
        return instance;
    }

    public void addObserver(ProcessObserver observer) {
        // addIfAbsent keeps one entry per observer (by equals), so adding the same observer twice
        // still gives one callback per event.
        observers.addIfAbsent(observer);
    }

    public void removeObserver(ProcessObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        for (ProcessObserver observer : observers) {
            observer.onBecameForeground();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        for (ProcessObserver observer : observers) {
            observer.onBecameBackground();
        }
    }
}
