// Stand-in for MobTech SecVerify (the Mob SDK is not served here): the carrier one-tap login,
// answering as on a device with a SIM where the user accepts the login page. The result carries
// the carrier of the SIM and a token holding the device's phone number before its first '.', which
// the app's server (the app-server stand-in) resolves as Mob's service does the real token. Only
// the members the app calls, written from the callers.
package com.mob.secverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecVerify {
    /** The stand-in's own error code for a call made before the privacy policy was granted (MobSDK). */
    private static final int CODE_POLICY_NOT_GRANTED = 1001;
    private static boolean debugMode;
    private static OAuthPageEventCallback pageEventCallback;

    private SecVerify() {
    }

    /** The stand-in answers at once, well inside any timeout: nothing to time. */
    public static void setTimeOut(int timeoutMs) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Checks that a login can be made (policy granted, number known), answering on the main thread. */
    public static void preVerify(PreVerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                phoneNumber(MobSDK.getContext());
                callback.onComplete(null);
            } catch (VerifyException e) {
                callback.onFailure(e);
            }
        });
    }

    public static void OtherOAuthPageCallBack(OAuthPageEventCallback callback) {
        pageEventCallback = callback;
    }

    /** Runs the login page (opened, box ticked, login clicked, closed), then hands over the result. */
    public static void verify(VerifyResultCallback callback) {
        VerifyResultCallback.VerifyCallCallback outcome = new VerifyResultCallback.VerifyCallCallback();
        callback.initCallback(outcome);
        OAuthPageEventCallback.OAuthPageEventResultCallback page = new OAuthPageEventCallback.OAuthPageEventResultCallback();
        if (pageEventCallback != null) {
            pageEventCallback.initCallback(page);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            VerifyResult result;
            try {
                result = login(MobSDK.getContext());
            } catch (VerifyException e) {
                outcome.fail(e);
                return;
            }
            page.runAcceptedLogin();
            if (debugMode) {
                Log.d("SecVerify", "operator=" + result.getOperator() + " opToken=" + result.getOpToken());
            }
            outcome.complete(result);
        });
    }

    private static VerifyResult login(Context context) throws VerifyException {
        String phone = phoneNumber(context);
        String opToken = sha256(phone + ":" + SystemClock.elapsedRealtimeNanos());
        String token = phone + "." + sha256(opToken).substring(0, 32);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return new VerifyResult(opToken, token, operator(tm == null ? null : tm.getSimOperator()));
    }

    /**
     * The SIM's number as the phone reports it; a phone that keeps it from apps gets a stable
     * 11-digit mobile number made from its Android id.
     */
    private static String phoneNumber(Context context) throws VerifyException {
        if (!MobSDK.isPolicyGranted()) {
            throw new VerifyException(CODE_POLICY_NOT_GRANTED, "privacy policy not granted");
        }
        String number = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException ignored) {
            // no READ_PHONE_NUMBERS: made from the Android id below
        }
        if (number != null) {
            number = number.replaceAll("[^0-9]", "");
            if (number.startsWith("86") && number.length() == 13) {
                number = number.substring(2);
            }
        }
        if (number == null || number.length() != 11) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            long digits = Long.parseLong(sha256(String.valueOf(id)).substring(0, 12), 16) % 1_000_000_000L;
            number = "13" + String.format("%09d", digits);
        }
        return number;
    }

    /** The carrier's code from the SIM's MCC+MNC; China Mobile when the SIM tells none. */
    private static String operator(String simOperator) {
        if (simOperator != null) {
            switch (simOperator) {
                case "46001": case "46006": case "46009":
                    return "CUCC";
                case "46003": case "46005": case "46011":
                    return "CTCC";
                default:
                    break;
            }
        }
        return "CMCC";
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
