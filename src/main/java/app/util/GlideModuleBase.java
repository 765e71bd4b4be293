package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

/**
 * 模块基类
 */

public abstract class GlideModuleBase extends BaseGlideModule implements GlideModuleRegistrar {
    /**
     * Always true. No branch here turns the module off.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Empty body, so the GlideBuilder keeps its default options.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

    }
}
