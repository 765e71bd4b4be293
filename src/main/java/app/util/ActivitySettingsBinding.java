/*
 * Wraps only the root LinearLayout of activity_settings. No child view is looked up, so callers
 * reach children through getRoot.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kkj.battery.R;

/**
 * Binding of R.layout.activity_settings (SettingsActivity; the layout holds SettingsFragment).
 */
public final class ActivitySettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Throws ClassCastException if the layout's root is not a LinearLayout.
     */
    private ActivitySettingsBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The root is added to it only when
        // attachToParent is true, and a null parent then throws at addView.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivitySettingsBinding(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
