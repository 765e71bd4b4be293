/*
 * Builds one Retrofit instance per client from the subclass's getBaseUrl and caches it. The URL is
 * first passed through serverUrl, and PermissionInterceptor plus the scalars and Gson converters
 * are attached. A static permissionGranted flag, shared by every client and set through
 * Companion.checkPermission, is read by the interceptor on each request. It starts false, so until
 * checkPermission or setPermissionGranted sets it, every call gets a local 404 response.
 */
package com.module.network.api;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.util.Logger;
import app.util.PermissionHelper;

public abstract class BaseApiClient {
    public static boolean permissionGranted;
    @NonNull
    public static final Companion Companion = new Companion();
    @Nullable
    public Retrofit retrofit;

    @Nullable
    public final Retrofit getCurrentRetrofit() {
        return retrofit;
    }

    /** The same cached client as getRetrofitWithConverters, so either getter may run first. */
    @NonNull
    public final Retrofit getRetrofit() {
        return getRetrofitWithConverters();
    }

    @NonNull
    public final Retrofit getRetrofitWithConverters() {
        // Built lazily on first call and reused after that; setRetrofit(null) makes the next call
        // build a fresh one.
        Retrofit retrofit = this.retrofit;
        if (retrofit == null) {
            // Retrofit uses the first converter factory that accepts a type, so scalars handles
            // String and primitive bodies and Gson handles the rest. Each timeout is 60 seconds.
            retrofit =
                    new Retrofit.Builder()
                            .baseUrl(serverUrl(getBaseUrl()))
                            .client(newClientBuilder(60L)
                                    .addInterceptor(new PermissionInterceptor())
                                    .build())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
            this.retrofit = retrofit;
        }
        return retrofit;
    }

    public final void setRetrofit(@Nullable Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @NonNull
    public abstract String getBaseUrl();

    /**
     * The battery.server setting: with that system property set (e.g. http://127.0.0.1:8080/), a
     * URL on one of the code's *.example hosts goes to that server instead; unset, it stays.
     */
    @NonNull
    public static String serverUrl(@NonNull String url) {
        String server = System.getProperty("battery.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+\\.example/", Matcher.quoteReplacement(server.endsWith("/") ? server : server + "/"));
    }

    /**
     * OkHttp client builder with the given connect, read and write timeouts in seconds.
     */
    @NonNull
    static OkHttpClient.Builder newClientBuilder(long timeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
    }

    public static final class Companion {
        public final void checkPermission(@NonNull Context context) {
            // Records whether INTERNET is held, which is the value every later request is checked
            // against.
            setPermissionGranted(PermissionHelper.hasPermission(context, Manifest.permission.INTERNET));
        }

        public final boolean getPermissionGranted() {
            return permissionGranted;
        }

        public final void setPermissionGranted(boolean granted) {
            permissionGranted = granted;
        }
    }

    public static final class PermissionInterceptor implements Interceptor {
        @NonNull
        public static final Companion Companion = new Companion();
        @NonNull
        public static final String TAG = PermissionInterceptor.class.getSimpleName();

        @NonNull
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            // On an exception the call is logged and sent once more, and a second failure
            // propagates to the caller. Unsuccessful responses are returned as they are. A
            // successful one is rebuilt through newBuilder with the same body.
            if (BaseApiClient.Companion.getPermissionGranted()) {
                Request request = chain.request();
                Response response;
                try {
                    response = chain.proceed(request);
                } catch (Exception e) {
                    Logger.error(TAG, "Request is not successful");
                    response = chain.proceed(request);
                }
                if (!response.isSuccessful()) {
                    return response;
                }
                Response.Builder builder = response.newBuilder();
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    builder.body(responseBody);
                }
                return builder.build();
            } else {
                // Answers without touching the network: a 404 with an empty text/plain body, and
                // -1 as the sent time.
                return new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(HttpURLConnection.HTTP_NOT_FOUND)
                        .message("Permission denied (missing INTERNET permission?)")
                        .body(ResponseBody.create("", MediaType.get("text/plain; charset=utf-8")))
                        .sentRequestAtMillis(-1L)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build();
            }
        }

        public static final class Companion {
        }
    }
}
