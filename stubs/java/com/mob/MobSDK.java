// Stand-in for MobTech's MobSDK (the Mob SDK is not served here): the application context and the
// user's privacy-policy grant, which the one-tap login (SecVerify) needs. Only the members the app
// calls, written from the callers.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static final String PREFS = "mob_sdk";

    private MobSDK() {
    }

    /**
     * The application context. On a device the SDK picks it up by itself at process start; here
     * it is asked from the process's ActivityThread.
     */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return ((Context) app).getApplicationContext();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MobSDK: no application context", e);
        }
    }

    /** Stores the user's answer to the privacy policy; SecVerify works only once it is granted. */
    public static void submitPolicyGrantResult(boolean grant, OperationCallback<Void> callback) {
        getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("policy_granted", grant).apply();
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** For SecVerify: whether the last answer given to submitPolicyGrantResult was a grant. */
    public static boolean isPolicyGranted() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("policy_granted", false);
    }
}
