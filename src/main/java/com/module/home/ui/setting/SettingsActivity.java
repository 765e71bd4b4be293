/*
 * Shows the settings screen. The layout comes from ActivitySettingsBinding and the toolbar gets a
 * title from R.string.Q and an up arrow. Other screens open it through the intent built by
 * createIntent.
 */
package com.module.home.ui.setting;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;

import com.module.home.R;

import app.util.ActivitySettingsBinding;
import com.module.theme.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmStatic;
import androidx.annotation.NonNull;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SettingsActivity extends BaseActivity<ActivitySettingsBinding> {
    public static final @NonNull Companion Companion = new Companion(null);

    /**
     * Static entry point that delegates to Companion.createIntent.
     */
    @JvmStatic
    public static final @NonNull Intent createIntent(@NonNull Context pContext) {
        return Companion.createIntent(pContext);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Each step reads the action bar again and skips itself when there is none.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Q);
        }

    }

    @Override
    public @NonNull ActivitySettingsBinding initBinding() {
        ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return binding;
    }

    public static final class Companion {
        /**
         * Delegates to the no-argument constructor; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        @JvmStatic
        public final @NonNull Intent createIntent(@NonNull Context pContext) {
            // Throws on a null context and returns an explicit intent that the caller still has to
            // start.
            Intrinsics.checkNotNullParameter(pContext, "pContext");
            return new Intent(pContext, SettingsActivity.class);
        }
    }
}
