/*
 * Returns the Lifecycle of a LifecycleRegistryOwner by delegating to getLifecycle; a null owner
 * throws NullPointerException.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleUtils {

    @NonNull
    public static Lifecycle lifecycleOf(LifecycleRegistryOwner lifecycleRegistryOwner) {

        return lifecycleRegistryOwner.getLifecycle();
    }

}
