/*
 * Inflates the settings layout, a LinearLayout holding a tab strip, an action view and a
 * ViewPager2, and keeps those three views, found by id. As in the fragment binding, the parent
 * only lends layout params, and the view is added to it only when attachToParent is true.
 */
package util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kkj.battery.R;

/**
 * Binding of R.layout.settings (SettingsFragment).
 */
public final class SettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final View actionView;
    @NonNull
    public final ViewPager2 viewPager;

    private SettingsBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
        tabLayout = root.findViewById(R.id.tab_layout);
        actionView = root.findViewById(R.id.action_view);
        viewPager = root.findViewById(R.id.view_pager);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings, parent, false);
        // A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new SettingsBinding(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
