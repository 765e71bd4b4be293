package com.module.network.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Protocol;

import app.util.Logger;
import app.util.PermissionHelper;
import app.util.EI;
import app.util.GP;
import app.util.HR;
import app.util.KQ;
import app.util.Lq;
import app.util.MQ;
import app.util.TQ;
import app.util.bu;
import app.util.gE;

/**
 * Subclasses supply the base URL. The client is built on first use and cached in retrofit.
 */
public abstract class BaseApiClient {
    /**
     * This is static and shared by every client. It stays false until checkPermission or
     * setPermissionGranted runs, so all requests are answered locally until then.
     */
    public static boolean permissionGranted;
    @NonNull
    public static final Companion Companion = new Companion();
    @Nullable
    public TQ retrofit;

    @Nullable
    public final TQ getCurrentRetrofit() {
        return retrofit;
    }

    @NonNull
    public final TQ getRetrofit() {
        TQ retrofit = this.retrofit;
        if (retrofit == null) {
            retrofit =
                    new TQ.b()
                            .c(getBaseUrl())
                            .j(EI.a.a(60L)
                                    .c(new PermissionInterceptor())
                                    .f())
                            .f();
            this.retrofit = retrofit;
        }
        return retrofit;
    }

    /**
     * This shares the cache with getRetrofit, so whichever getter runs first decides whether the
     * two converters are added.
     */
    @NonNull
    public final TQ getRetrofitWithConverters() {
        TQ retrofit = this.retrofit;
        if (retrofit == null) {
            retrofit =
                    new TQ.b()
                            .c(getBaseUrl())
                            .j(EI.a.a(60L)
                                    .c(new PermissionInterceptor())
                                    .f())
                            .b(Lq.f())
                            .b(HR.f())
                            .f();
            this.retrofit = retrofit;
        }
        return retrofit;
    }

    /**
     * Setting null makes the next getter build a fresh client.
     */
    public final void setRetrofit(@Nullable TQ retrofit) {
        this.retrofit = retrofit;
    }

    @NonNull
    public abstract String getBaseUrl();

    public static final class Companion {
        public final void checkPermission(@NonNull Context context) {
            // Checks the INTERNET permission at call time. Call this again if the result may
            // change.
            setPermissionGranted(PermissionHelper.hasPermission(context, "android.permission.INTERNET"));
        }

        public final boolean getPermissionGranted() {
            return permissionGranted;
        }

        public final void setPermissionGranted(boolean granted) {
            permissionGranted = granted;
        }
    }

    public static final class PermissionInterceptor implements bu {
        @NonNull
        public static final Companion Companion = new Companion();
        @NonNull
        public static final String TAG = PermissionInterceptor.class.getSimpleName();

        @NonNull
        @Override
        public KQ intercept(@NonNull bu.a chain) throws IOException {
            // The flag is read on every request, so changing it takes effect without rebuilding
            // the client.
            if (BaseApiClient.Companion.getPermissionGranted()) {
                GP request = chain.T();
                KQ response;
                try {
                    // A request that throws is sent once more. If the second attempt throws, the
                    // exception propagates to the caller.
                    response = chain.h(request);
                } catch (Exception e) {
                    Logger.error(TAG, "Request is not successful");
                    response = chain.h(request);
                }
                if (!response.P0()) {
                    return response;
                }
                KQ.a builder = response.S0();
                MQ responseBody = response.C0();
                if (responseBody != null) {
                    builder.b(responseBody);
                }
                return builder.c();
            } else {
                // No network call is made here. Callers receive a 404 with an empty plain-text
                // body instead of an exception.
                return new KQ.a()
                        .E(chain.T())
                        .B(Protocol.HTTP_1_1)
                        .g(HttpURLConnection.HTTP_NOT_FOUND)
                        .y("Permission denied (missing INTERNET permission?)")
                        .b(MQ.Companion.a("", gE.e.c("text/plain; charset=utf-8")))
                        .F(-1L)
                        .C(System.currentTimeMillis())
                        .c();
            }
        }

        public static final class Companion {
        }
    }
}
