/*
 * Passes onStart through to the given listener's onStart and does nothing on onStop.
 */
package app.util;

import androidx.annotation.NonNull;

public class StartObserver implements Lifecycle {
    @Override
    public void onStart(@NonNull LifecycleListener owner) {
        owner.onStart();
    }

    @Override
    public void onStop(@NonNull LifecycleListener owner) {

    }
}
