package com.module.theme.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * [BaseApplication] là lớp Application gốc cho toàn bộ ứng dụng.
 * Hỗ trợ truy cập ngữ cảnh toàn cục.
 */
public abstract class BaseApplication extends MultiDexApplication {

    /** Activities created and not yet destroyed: BaseActivity counts them up and down. */
    public static int activityCount;

    /** Tham chiếu yếu đến ngữ cảnh ứng dụng để tránh rò rỉ bộ nhớ */
    @Nullable
    public static WeakReference<Context> contextRef;

    /**
     * The static accessors and the Companion read and write the same static fields.
     */
    @NonNull
    public static final Companion Companion = new Companion();

    /**
     * Trả về ngữ cảnh ứng dụng hiện tại nếu còn khả dụng.
     */
    @Nullable
    public static Context getAppContext() {
        return Companion.getAppContext();
    }

    public static int getActivityCount() {
        return Companion.getActivityCount();
    }

    @Nullable
    public static WeakReference<Context> getContextRef() {
        return Companion.getContextRef();
    }

    public static void setActivityCount(int activityCount) {
        Companion.setActivityCount(activityCount);
    }

    /**
     * Nothing in this class sets contextRef. It stays null until a caller stores one.
     */
    public static void setContextRef(@Nullable WeakReference<Context> contextRef) {
        Companion.setContextRef(contextRef);
    }

    /**
     * Hỗ trợ multidex sớm nhất có thể trong vòng đời Application.
     */
    @Override
    public void attachBaseContext(@Nullable Context base) {
        super.attachBaseContext(base);
        // This runs after super so a base context exists, and before any other code in the
        // Application loads classes.
        MultiDex.install(this);
    }

    public static final class Companion {

        @Nullable
        public final Context getAppContext() {
            Reference<Context> reference = getContextRef();
            // Returns null when no reference was stored or when its context has been collected.
            return reference != null ? reference.get() : null;
        }

        public final int getActivityCount() {
            return activityCount;
        }

        @Nullable
        public final WeakReference<Context> getContextRef() {
            return contextRef;
        }

        public final void setActivityCount(int activityCount) {
            BaseApplication.activityCount = activityCount;
        }

        public final void setContextRef(@Nullable WeakReference<Context> contextRef) {
            BaseApplication.contextRef = contextRef;
        }
    }
}
