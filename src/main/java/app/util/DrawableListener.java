/*
 * Callback contract for being notified when a Drawable is shown or hidden; both callbacks receive
 * a non-null drawable.
 */
package app.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface DrawableListener {
    void onDrawableShown(@NonNull Drawable drawable);

    void onDrawableHidden(@NonNull Drawable drawable);
}
