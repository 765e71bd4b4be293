/*
 * Adds view attach and detach callbacks to those inherited from DrawableListener.
 */
package app.util;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewAttachListener extends DrawableListener {
    void onViewAttached(@NonNull final View view);

    void onViewDetached(@NonNull final View view);
}
