/*
 * Glide app module base that keeps manifest module parsing enabled and applies no builder options
 * until a subclass overrides applyOptions.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 模块基类
 */

public abstract class GlideModuleBase extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return true;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

    }
}
