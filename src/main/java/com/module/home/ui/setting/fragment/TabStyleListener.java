/*
 * Restyles the tab titles built by SettingsFragment.configureTab as the selection changes: the
 * selected title becomes larger and bold, and the title being left goes back to regular. Each
 * callback looks up the s3 TextView in the tab's custom view. Nothing happens for a null tab or
 * for a tab without a custom view.
 */
package com.module.home.ui.setting.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.module.home.R;
import androidx.annotation.Nullable;


public final class TabStyleListener implements TabLayout.OnTabSelectedListener {
    // Restores the regular title style
    @Override
    public void onTabUnselected(@Nullable TabLayout.Tab tab) {
        View customView;
        if (tab != null && (customView = tab.getCustomView()) != null) {
            TextView textView = customView.findViewById(R.id.s3);
            // setTextSize(float) takes scaled pixels, so the sizes 14 and 17 follow the user's
            // font scale.
            textView.setTextSize(14.0f);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    // Enlarges and bolds the title
    @Override
    public void onTabSelected(@Nullable TabLayout.Tab tab) {
        View customView;
        if (tab != null && (customView = tab.getCustomView()) != null) {
            TextView textView = customView.findViewById(R.id.s3);
            textView.setTextSize(17.0f);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onTabReselected(@Nullable TabLayout.Tab tab) {
    }
}
