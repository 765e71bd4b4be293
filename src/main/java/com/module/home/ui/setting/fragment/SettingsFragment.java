/*
 * Shows a horizontally swiping ViewPager2 whose pages and tab titles both come from the
 * SettingsTab list held by SettingsViewModel. initData fetches that list, setupViews gives it to
 * SettingsPagerAdapter and to a TabLayoutMediator whose callback, configureTab, builds each tab's
 * title view, and initState opens the first page. The adapter and configureTab both read
 * settingsTabList, so initData has to run before setupViews. TabStyleListener restyles the titles
 * as selection moves.
 */
package com.module.home.ui.setting.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.module.home.R;

import java.util.ArrayList;

import app.util.BaseFragment;
import util.SettingsBinding;
import util.SettingsPagerAdapter;
import util.SettingsTab;
import util.SettingsViewModel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends BaseFragment<SettingsBinding> implements View.OnClickListener {

    public SettingsViewModel viewModel;
    @NonNull
    public static final Companion Companion = new Companion(null);
    /**
     * A tab's position indexes this list, so the pager adapter and configureTab must both be given
     * this same list in the same order.
     */
    public ArrayList<SettingsTab> settingsTabList;

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Bit 1 of mask marks bundle as omitted, in which case an empty Bundle is passed on; other
         * bits are ignored.
         */
        public static /* synthetic */ SettingsFragment newInstance$default(Companion companion, Bundle bundle, int mask, Object obj) {
            if ((mask & 1) != 0) {
                bundle = new Bundle();
            }
            return companion.newInstance(bundle);
        }
        @NonNull
        public final SettingsFragment newInstance(@NonNull Bundle bundle) {
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            SettingsFragment settingsFragment = new SettingsFragment();
            // Arguments are attached here so that they are still there when the system recreates
            // the fragment.
            settingsFragment.setArguments(bundle);
            return settingsFragment;
        }
        public Companion() {
        }
    }

    /**
     * Called by the mediator for each tab. It sets the title from the string resource of the
     * SettingsTab at position and stores that SettingsTab as the tab's tag. position must be a
     * valid index into settingsTabList.
     */
    public static final void configureTab(SettingsFragment this$0, TabLayout.Tab tab, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(tab, "tab");
        // The view is inflated with a null parent, so the layout parameters of the layout's root
        // are not applied.
        View inflate = LayoutInflater.from(this$0.context).inflate(R.layout.I, null);
        TextView textView = inflate.findViewById(R.id.s3);
        textView.setText(this$0.getString(this$0.settingsTabList.get(position).getTitleRes()));
        // Titles start in the regular typeface; TabStyleListener bolds and enlarges the title of
        // the selected tab.
        textView.setTypeface(Typeface.DEFAULT);
        tab.setCustomView(inflate);
        tab.setTag(this$0.settingsTabList.get(position));
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        SettingsViewModel model = new ViewModelProvider(this).get(SettingsViewModel.class);
        this.viewModel = model;
        this.settingsTabList = model.getTabList();
    }

    @Override
    public void setupViews() {
        ViewPager2 viewPager2;
        TabLayout tabLayout;
        ViewPager2 viewPager22;
        View view;
        // Each step fetches the binding again and skips itself when the binding is null, so a
        // missing binding leaves the pager unconfigured instead of throwing.
        SettingsBinding binding = getBinding();
        if (binding != null) {
            viewPager2 = binding.viewPager;
        } else {
            viewPager2 = null;
        }
        if (viewPager2 != null) {
            viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        }
        SettingsBinding binding2 = getBinding();
        if (binding2 != null) {
            viewPager22 = binding2.viewPager;
        } else {
            viewPager22 = null;
        }
        if (viewPager22 != null) {
            // This reads settingsTabList, which stays null unless initData has already run.
            viewPager22.setAdapter(new SettingsPagerAdapter(this, this.settingsTabList));
        }
        SettingsBinding binding3 = getBinding();
        if (binding3 != null) {
            tabLayout = binding3.tabLayout;
        } else {
            tabLayout = null;
        }
        if (tabLayout != null) {
            // The listener is added before attach() so that it is already in place for any
            // selection change made while the tabs are created.
            tabLayout.addOnTabSelectedListener(new TabStyleListener());
        }
        SettingsBinding binding4 = getBinding();
        if (binding4 != null) {
            // attach() creates one tab per page, keeps tab and page selection in step, and calls
            // configureTab for each tab.
            new TabLayoutMediator(binding4.tabLayout, binding4.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public final void onConfigureTab(TabLayout.Tab tab, int position) {
                    SettingsFragment.configureTab(SettingsFragment.this, tab, position);
                }
            }).attach();
        }
        SettingsBinding binding5 = getBinding();
        if (binding5 != null) {
            view = binding5.actionView;
        } else {
            view = null;
        }
        if (view != null) {
            // Clicks on actionView are routed to this fragment's onClick.
            view.setOnClickListener(this);
        }
    }

    @Override
    public void initState(@Nullable Bundle bundle) {
        ViewPager2 viewPager2;
        super.initState(bundle);
        SettingsBinding binding = getBinding();
        if (binding != null) {
            viewPager2 = binding.viewPager;
        } else {
            viewPager2 = null;
        }
        if (viewPager2 != null) {
            // This runs after the base class's own state setup and jumps straight to page 0, with
            // smooth scrolling off.
            viewPager2.setCurrentItem(0, false);
        }
    }

    @Override
    public void onClick(@Nullable View view) {
        if (view != null) {
            view.getId();
        }
    }

    @Override
    @NonNull
    public SettingsBinding createBinding(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToParent is false because the fragment framework adds the returned root view to
        // its container itself.
        SettingsBinding settingsBinding = SettingsBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(settingsBinding, "inflate(...)");
        return settingsBinding;
    }
}
