/*
 * Implements HttpManager for app update checks and APK fetching: both request methods send one GET
 * to the URL given at construction, tagged with the app's version code, and pass the body to the
 * callback.
 */
package com.module.commonutil.update_app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lzy.okgo.request.GetRequest;

import java.util.Map;

import yyy.ApkDownloader;
import yyy.Requests;
import yyy.Response;
import yyy.StringCallback;
import yyy.VersionUtils;

/**
 * 描述:使用okgo来进行网络请求
 */

public class OkGoUpdateHttpUtil implements HttpManager {
    /**
     * Fixed endpoint used by both request methods instead of their url argument.
     */
    String updateUrl;
    /**
     * Supplies the version code for requests and builds the downloader.
     */
    Context mContext;

    public OkGoUpdateHttpUtil(String url, Context context) {
        updateUrl = url;
        mContext = context;
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final ResponseCallback callback) {
        // The url and params arguments are not read; the query carries only versioncode.
        GetRequest getRequest = (GetRequest) Requests.get(updateUrl).params("versioncode", VersionUtils.getVersionCode(mContext));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only the success path reaches the callback, which receives the raw body string.
                callback.onResponse(response.getBody());
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final ResponseCallback callback) {
        // Builds the same GET as asyncGet, not a POST.
        GetRequest getRequest = (GetRequest) Requests.get(updateUrl).params("versioncode", VersionUtils.getVersionCode(mContext));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onResponse(response.getBody());
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final FileDownloadCallback callback) {
        // Uses fixed arguments instead of url, path and fileName, and never calls the callback
        // itself.
        new ApkDownloader(mContext).download("", "BatteryDog.apk");
    }
}
