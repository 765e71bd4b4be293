// Stand-in for UMeng's UMShareAPI (UMeng share is not served here): QQ / Weibo / WeChat login,
// answering as on a device where the platform's app is installed and the user allows the login.
// The ids are stable for this device, app and platform; the access token is new for each
// authorization. Only the members the app calls, written from the callers.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /** The access token of each platform the app is authorized on. */
    private final Map<SHARE_MEDIA, String> tokens = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Authorizes the app on the platform (kept until deleteOauth) and answers with the user's
     * ids, access token and profile.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_GET_PROFILE, profile(activity, platform));
        });
    }

    /** Revokes the app's authorization on the platform. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            tokens.remove(platform);
            listener.onComplete(platform, ACTION_DELETE, Collections.emptyMap());
        });
    }

    /** The answers above are delivered directly, so no platform screen's result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Map<String, String> profile(Context context, SHARE_MEDIA platform) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = platform + ":" + context.getPackageName() + ":" + device;
        String openId = hex(seed).toUpperCase(Locale.ROOT);
        String unionId = hex("union:" + seed).toUpperCase(Locale.ROOT);
        // Weibo ids are numbers; QQ and WeChat ones are opaque strings.
        String uid = platform == SHARE_MEDIA.SINA
                ? String.valueOf(1_000_000_000L + Long.parseLong(openId.substring(0, 8), 16) % 9_000_000_000L)
                : openId;
        String token = tokens.get(platform);
        if (token == null) {
            token = hex(seed + ":" + System.currentTimeMillis());
            tokens.put(platform, token);
        }
        String name = (platform == SHARE_MEDIA.SINA ? "微博用户" : platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户")
                + uid.substring(uid.length() - 4);
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("usid", uid);
        data.put("openid", openId);
        data.put("unionid", unionId);
        data.put("accessToken", token);
        data.put("access_token", token);
        data.put("name", name);
        data.put("screen_name", name);
        data.put("gender", "男");
        data.put("profile_image_url", "https://avatar.example/" + uid + ".png");
        data.put("location", "");
        data.put("description", "");
        data.put("verified", "false");
        data.put("favourites_count", "0");
        data.put("statuses_count", "0");
        data.put("friends_count", "0");
        return data;
    }

    private static String hex(String text) {
        UUID uuid = UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8));
        return uuid.toString().replace("-", "");
    }
}
