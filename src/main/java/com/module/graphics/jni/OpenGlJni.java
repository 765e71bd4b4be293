/*
 * Declares a singleton, INSTANCE, through which Java code calls four native methods from the
 * native_entry_points library.
 */
package com.module.graphics.jni;

import android.content.res.AssetManager;

import com.module.graphics.widget.GPUStressTestView;

public final class OpenGlJni {
    public static final OpenGlJni INSTANCE = new OpenGlJni();

    static {
        // Accessing INSTANCE runs this loader during class initialisation, so a missing library
        // fails there with UnsatisfiedLinkError.
        System.loadLibrary("native_entry_points");
    }

    private OpenGlJni() {

    }

    public final native void initAssets(AssetManager assets, int glesVersion, int durationMs, float refreshRate);

    public final native void reinitGL(int width, int height);

    public final native void drawFrame();

    public final native void registerGLView(GPUStressTestView view);
}
