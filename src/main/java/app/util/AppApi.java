package app.util;

import android.os.Build;

import com.module.network.entity.DeviceID;
import com.module.network.entity.RankInfo;
import com.module.network.entity.devices.DeviceInfo;
import com.module.network.entity.report.ReportResult;
import com.module.network.entity.user.NormalEmptyInfo;
import com.module.network.entity.user.NormalEmptyInfo0;
import com.module.network.entity.user.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Retrofit service for the login, registration, feedback, device and report endpoints. Each
 * Object-returning method takes a trailing Continuation, so it is a suspending call whose result
 * type is the one named in that Continuation. Paths are relative to the client's base URL.
 */
public interface AppApi {

    /**
     * Each key and value in params is sent as its own form field. Retrofit rejects a null key or a
     * null value in a FieldMap.
     */
    @FormUrlEncoded
    @POST("V3/otherlogin_app.ashx")
    @Nullable
    Object loginOther(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super UserInfo> continuation);

    /**
     * Both values go in the query string. Defaults.getDeviceId can fill either one when its mask
     * bit is set.
     */
    @GET("api2/devices/gen_device_id.ashx")
    @Nullable
    Object getDeviceId(
            @Query("xaid") @NotNull String xaid,
            @Query("sign") @NotNull String sign,
            @NotNull Continuation<? super DeviceID> continuation);

    /**
     * Text-only feedback. postFeedBack1 to postFeedBack3 post to the same path and add one to
     * three file parts between userid and fr. Parts are sent in parameter order.
     */
    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    @Nullable
    Object postFeedBack(
            // 文本
            @Part("content") @NotNull String content,
            @Part("version") @NotNull String version,
            @Part("tel") @NotNull String tel,
            @Part("email") @NotNull String email,
            @Part("userid") @NotNull String useId,
            @Part("fr") @NotNull String fr,
            @Part("typeid") @NotNull String typeid,
            @Part("sdk") @NotNull String sdk,
            @Part("model") @NotNull String model,
            @Part("brand") @NotNull String brand,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * file1 is required here. Use postFeedBack when there is no attachment.
     */
    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    @Nullable
    Object postFeedBack1(
            // 文本
            @Part("content") @NotNull String content,
            @Part("version") @NotNull String version,
            @Part("tel") @NotNull String tel,
            @Part("email") @NotNull String email,
            @Part("userid") @NotNull String useId,
            // 文件
            @Part @NotNull MultipartBody.Part file1,
            @Part("fr") @NotNull String fr,
            @Part("typeid") @NotNull String typeid,
            @Part("sdk") @NotNull String sdk,
            @Part("model") @NotNull String model,
            @Part("brand") @NotNull String brand,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    @Nullable
    Object postFeedBack2(
            // 文本
            @Part("content") @NotNull String content,
            @Part("version") @NotNull String version,
            @Part("tel") @NotNull String tel,
            @Part("email") @NotNull String email,
            @Part("userid") @NotNull String useId,
            // 文件
            @Part @NotNull MultipartBody.Part file1,
            @Part @NotNull MultipartBody.Part file2,
            @Part("fr") @NotNull String fr,
            @Part("typeid") @NotNull String typeid,
            @Part("sdk") @NotNull String sdk,
            @Part("model") @NotNull String model,
            @Part("brand") @NotNull String brand,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    @Nullable
    Object postFeedBack3(
            // 文本
            @Part("content") @NotNull String content,
            @Part("version") @NotNull String version,
            @Part("tel") @NotNull String tel,
            @Part("email") @NotNull String email,
            @Part("userid") @NotNull String useId,
            // 文件
            @Part @NotNull MultipartBody.Part file1,
            @Part @NotNull MultipartBody.Part file2,
            @Part @NotNull MultipartBody.Part file3,
            @Part("fr") @NotNull String fr,
            @Part("typeid") @NotNull String typeid,
            @Part("sdk") @NotNull String sdk,
            @Part("model") @NotNull String model,
            @Part("brand") @NotNull String brand,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * Registration with two required file parts. Unlike register, the reply is read as
     * NormalEmptyInfo0.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    @Nullable
    Object registerDuo(
            @Part("ver") @NotNull String ver,
            @Part("tel") @NotNull String tel,
            @Part("yzm") @NotNull String yzm,
            @Part("password") @NotNull String password,
            @Part("username") @NotNull String username,
            @Part("qq") @NotNull String qq,
            @Part @NotNull MultipartBody.Part file1,
            @Part @NotNull MultipartBody.Part file2,
            @NotNull Continuation<? super NormalEmptyInfo0> continuation);

    /**
     * Registration with at most one file. A null file is left out of the request, because Retrofit
     * skips null parts.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    @Nullable
    Object register(
            @Part("ver") @NotNull String ver,
            @Part("tel") @NotNull String tel,
            @Part("yzm") @NotNull String yzm,
            @Part("password") @NotNull String password,
            @Part("username") @NotNull String username,
            @Part("qq") @NotNull String qq,
            @Part @Nullable MultipartBody.Part file,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * Each list element becomes its own part, so an empty list sends only the text fields. The
     * reply is read as NormalEmptyInfo0.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    @Nullable
    Object registerWithFiles(
            @Part("ver") @NotNull String ver,
            @Part("tel") @NotNull String tel,
            @Part("yzm") @NotNull String yzm,
            @Part("password") @NotNull String password,
            @Part("username") @NotNull String username,
            @Part("qq") @NotNull String qq,
            @Part @NotNull List<MultipartBody.Part> files,
            @NotNull Continuation<? super NormalEmptyInfo0> continuation);

    /**
     * Same path as register, with uid, typeid, openid and unionid as extra text parts. A null file
     * is omitted.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    @Nullable
    Object registerWithOpenId(
            @Part("ver") @NotNull String ver,
            @Part("tel") @NotNull String tel,
            @Part("yzm") @NotNull String yzm,
            @Part("password") @NotNull String password,
            @Part("username") @NotNull String username,
            @Part("qq") @NotNull String qq,
            @Part("uid") @NotNull String uid,
            @Part("typeid") @NotNull String typeid,
            @Part("openid") @NotNull String openid,
            @Part("unionid") @NotNull String unionid,
            @Part @Nullable MultipartBody.Part file,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * fr=2 is fixed in the query string. The rest of the login travels as form fields from params.
     */
    @FormUrlEncoded
    @POST("V2/app/userloginv2.ashx?fr=2")
    @Nullable
    Object loginApp(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super UserInfo> continuation);

    /**
     * 保存注册手机号到服务器
     */
    @FormUrlEncoded
    @POST("V2/action/savetel.aspx?op=reg")
    @Nullable
    Object savetelReg(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * op=reg is fixed in the path. send_get_pwd_tel posts to the same page with op=getpassword.
     */
    @FormUrlEncoded
    @POST("V2/action/sendtel.aspx?op=reg")
    @Nullable
    Object sendtelReg(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * Form-encoded post to the same reg.aspx?op=reg path that the multipart register methods use,
     * but the reply is parsed as DeviceInfo.
     */
    @FormUrlEncoded
    @POST("V2/app/reg.aspx?op=reg")
    @Nullable
    Object registerDevice(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super DeviceInfo> continuation);

    /**
     * Shares bec.ashx with reportChargingResult. Defaults fills testType with "durability" here
     * and "charging" there. foldingScreenState is an int part and has no default.
     */
    @Multipart
    @POST("app/mobile/bec.ashx")
    @Nullable
    Object reportDurabilityResult(
            @Part("testType") @NotNull String testType,
            @Part("appVersion") @NotNull String appVersion,
            @Part("systemVersion") @NotNull String systemVersion,
            @Part("foldingScreenState") int foldingScreenState,
            @Part("uname") @NotNull String uname,
            @Part("memoryVersion") @NotNull String memoryVersion,
            @Part("brand") @NotNull String brand,
            @Part("model") @NotNull String model,
            @Part("capacity") @NotNull String capacity,
            @Part("healthyStatus") @NotNull String healthyStatus,
            @Part("technology") @NotNull String technology,
            @Part("testTimeConsuming") @NotNull String testTimeConsuming,
            @Part("change") @NotNull String change,
            @Part("temperature") @NotNull String temperature,
            @Part("testItems") @NotNull String testItems,
            @Part @Nullable MultipartBody.Part file,
            @NotNull Continuation<? super ReportResult> continuation);

    /**
     * 获取rank用户信息
     */
    @GET("api/rank/dcggRank.ashx")
    @Nullable
    Object getRankInfo(
            @Query("xaid") @NotNull String xaid,
            @Query("sign") @NotNull String sign,
            @NotNull Continuation<? super RankInfo> continuation);

    /**
     * brand and model are sent as query parameters on a POST that declares no body.
     */
    @POST("app/mobile/myinfo.ashx")
    @Nullable
    Object getDeviceInfo(
            @Query("brand") @NotNull String brand,
            @Query("model") @NotNull String model,
            @NotNull Continuation<? super DeviceInfo> continuation);

    @FormUrlEncoded
    @POST("V2/delaccount/data.ashx")
    @Nullable
    Object deleteDatas(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    @FormUrlEncoded
    @POST("V2/delaccount/sendtel.ashx")
    @Nullable
    Object send_dacc_tel(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    @FormUrlEncoded
    @POST("V2/action/sendtel.aspx?op=getpassword")
    @Nullable
    Object send_get_pwd_tel(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    @FormUrlEncoded
    @POST("V2/app/userexit.aspx")
    @Nullable
    Object userExit(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * Text parts uid through action come before one required part named files. fr=2 is fixed in
     * the query.
     */
    @Multipart
    @POST("V2/app/useroperation.aspx?fr=2")
    @Nullable
    Object useroperation(
            @Part("uid") @NotNull String uid,
            @Part("timestamp") @NotNull String timestamp,
            @Part("token") @NotNull String token,
            @Part("nonce") @NotNull String nonce,
            @Part("usersign") @NotNull String usersign,
            @Part("action") @NotNull String action,
            @Part @NotNull MultipartBody.Part files,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    @FormUrlEncoded
    @POST("Dailyactivity/SyncActivity1.ashx")
    @Nullable
    Object SyncActivity(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * 保存密码
     */
    @FormUrlEncoded
    @POST("V2/action/savePwd.aspx")
    @Nullable
    Object savePwd(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("V2/action/savetel.aspx?op=findpassword")
    @Nullable
    Object savetelForget(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super NormalEmptyInfo> continuation);

    /**
     * The file part sits between estimated and brand, so Defaults gives bit 0x10 no default here.
     */
    @Multipart
    @POST("app/mobile/bec.ashx")
    @Nullable
    Object reportChargingResult(
            @Part("testType") @NotNull String testType,
            @Part("duration") @NotNull String duration,
            @Part("level") @NotNull String level,
            @Part("estimated") @NotNull String estimated,
            @Part @Nullable MultipartBody.Part file,
            @Part("brand") @NotNull String brand,
            @Part("model") @NotNull String model,
            @Part("device") @NotNull String device,
            @NotNull Continuation<? super ReportResult> continuation);

    /**
     * Unlike the other methods, this returns a Call that the caller must execute or enqueue. The
     * body stays raw as ResponseBody. It is a GET on the same myinfo.ashx that getDeviceInfo posts
     * to.
     */
    @GET("app/mobile/myinfo.ashx")
    @NotNull
    Call<ResponseBody> getTestString(
            @Query("lang") @NotNull String lang,
            @Query("ver") int ver,
            @Query("oemid") int oemid,
            @Query("softid") int softid,
            @Query("format") @NotNull String format);

    @FormUrlEncoded
    @POST("V3/secverifylogin.ashx")
    @Nullable
    Object secverifylogin(@FieldMap @NotNull HashMap<String, String> params,
            @NotNull Continuation<? super UserInfo> continuation);

    /**
     * 带默认参数的调用：mask 中置位的参数使用默认值
     */
    final class Defaults {
        /**
         * In every Defaults method, bit n of mask stands for the n-th parameter after api,
         * counting from zero. A set bit replaces the passed value with the default. Adding or
         * reordering interface parameters shifts these bits.
         */
        public static Object getDeviceId(AppApi api, String xaid, String sign, Continuation continuation,
                int mask, Object superCall) {
            // A non-null superCall is refused, so defaults apply only to direct calls.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceId");
            }
            // The default xaid is a random double times 1000 as text, e.g. "537.21...". The
            // default sign is the current epoch time as a 13-digit millisecond count.
            return api.getDeviceId((mask & 1) != 0 ? "" + Math.random() * 1000 : xaid,
                    (mask & 2) != 0 ? String.valueOf(System.currentTimeMillis()) : sign, continuation);
        }

        public static Object getDeviceInfo(AppApi api, String brand, String model, Continuation continuation,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDeviceInfo");
            }
            // Bits 1 and 2 fill brand and model from device information. Leave them clear to send
            // the caller's values.
            if ((mask & 1) != 0) {
                brand = Build.HARDWARE;
            }
            if ((mask & 2) != 0) {
                model = DeviceUtils.getPhoneModel();
            }
            return api.getDeviceInfo(brand, model, continuation);
        }

        public static Object getRankInfo(AppApi api, String xaid, String sign, Continuation continuation,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRankInfo");
            }
            // Same defaults as getDeviceId: random xaid text and a millisecond sign.
            return api.getRankInfo((mask & 1) != 0 ? "" + Math.random() * 1000 : xaid,
                    (mask & 2) != 0 ? String.valueOf(System.currentTimeMillis()) : sign, continuation);
        }

        public static Call getTestString(AppApi api, String lang, int ver, int oemid, int softid, String format,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTestString");
            }
            // format is parameter 4, hence bit 0x10. lang, ver, oemid and softid have no defaults
            // and pass through unchanged.
            return api.getTestString(lang, ver, oemid, softid, (mask & 0x10) != 0 ? "json" : format);
        }

        public static Object postFeedBack(AppApi api, String content, String version, String tel, String email,
                String useId, String fr, String typeid, String sdk, String model, String brand,
                Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postFeedBack");
            }
            // fr is parameter 5, hence bit 0x20. content through useId have no defaults.
            if ((mask & 0x20) != 0) {
                fr = "Android";
            }
            if ((mask & 0x40) != 0) {
                typeid = "9";
            }
            if ((mask & 0x80) != 0) {
                sdk = Build.HARDWARE;
            }
            if ((mask & 0x100) != 0) {
                model = Build.MODEL;
            }
            if ((mask & 0x200) != 0) {
                brand = Build.BRAND;
            }
            return api.postFeedBack(content, version, tel, email, useId, fr, typeid, sdk, model, brand,
                    continuation);
        }

        public static Object postFeedBack1(AppApi api, String content, String version, String tel, String email,
                String useId, MultipartBody.Part file1, String fr, String typeid, String sdk, String model,
                String brand, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postFeedBack1");
            }
            // file1 takes bit 0x20 without a default, so every default bit sits one place higher
            // than in postFeedBack.
            if ((mask & 0x40) != 0) {
                fr = "Android";
            }
            if ((mask & 0x80) != 0) {
                typeid = "9";
            }
            if ((mask & 0x100) != 0) {
                sdk = Build.HARDWARE;
            }
            if ((mask & 0x200) != 0) {
                model = Build.MODEL;
            }
            if ((mask & 0x400) != 0) {
                brand = Build.BRAND;
            }
            return api.postFeedBack1(content, version, tel, email, useId, file1, fr, typeid, sdk, model, brand,
                    continuation);
        }

        public static Object postFeedBack2(AppApi api, String content, String version, String tel, String email,
                String useId, MultipartBody.Part file1, MultipartBody.Part file2, String fr, String typeid,
                String sdk, String model, String brand, Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postFeedBack2");
            }
            // Two file parts push fr to bit 0x80 and brand to 0x800.
            if ((mask & 0x80) != 0) {
                fr = "Android";
            }
            if ((mask & 0x100) != 0) {
                typeid = "9";
            }
            if ((mask & 0x200) != 0) {
                sdk = Build.HARDWARE;
            }
            if ((mask & 0x400) != 0) {
                model = Build.MODEL;
            }
            if ((mask & 0x800) != 0) {
                brand = Build.BRAND;
            }
            return api.postFeedBack2(content, version, tel, email, useId, file1, file2, fr, typeid, sdk, model,
                    brand, continuation);
        }

        public static Object postFeedBack3(AppApi api, String content, String version, String tel, String email,
                String useId, MultipartBody.Part file1, MultipartBody.Part file2, MultipartBody.Part file3,
                String fr, String typeid, String sdk, String model, String brand, Continuation continuation,
                int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postFeedBack3");
            }
            // Three file parts push fr to bit 0x100 and brand to 0x1000.
            if ((mask & 0x100) != 0) {
                fr = "Android";
            }
            if ((mask & 0x200) != 0) {
                typeid = "9";
            }
            if ((mask & 0x400) != 0) {
                sdk = Build.HARDWARE;
            }
            if ((mask & 0x800) != 0) {
                model = Build.MODEL;
            }
            if ((mask & 0x1000) != 0) {
                brand = Build.BRAND;
            }
            return api.postFeedBack3(content, version, tel, email, useId, file1, file2, file3, fr, typeid, sdk,
                    model, brand, continuation);
        }

        public static Object reportChargingResult(AppApi api, String testType, String duration, String level,
                String estimated, MultipartBody.Part file, String brand, String model, String device,
                Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportChargingResult");
            }
            if ((mask & 1) != 0) {
                testType = "charging";
            }
            // Empty strings are the defaults for duration, level and estimated. file has no
            // default and may be null.
            if ((mask & 2) != 0) {
                duration = "";
            }
            if ((mask & 4) != 0) {
                level = "";
            }
            if ((mask & 8) != 0) {
                estimated = "";
            }
            if ((mask & 0x20) != 0) {
                brand = Build.HARDWARE;
            }
            if ((mask & 0x40) != 0) {
                // The default model joins the build brand and model with one space, e.g. "Brand
                // Model".
                model = Build.BRAND + " " + Build.MODEL;
            }
            if ((mask & 0x80) != 0) {
                device = Build.DEVICE;
            }
            return api.reportChargingResult(testType, duration, level, estimated, file, brand, model, device,
                    continuation);
        }

        public static Object reportDurabilityResult(AppApi api, String testType, String appVersion,
                String systemVersion, int foldingScreenState, String uname, String memoryVersion, String brand,
                String model, String capacity, String healthyStatus, String technology, String testTimeConsuming,
                String change, String temperature, String testItems, MultipartBody.Part file,
                Continuation continuation, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportDurabilityResult");
            }
            // Only testType defaults to a name. Bits 0x10 to 0x4000 blank the text fields uname
            // through testItems. appVersion, systemVersion, foldingScreenState and file are always
            // passed as given.
            return api.reportDurabilityResult((mask & 1) != 0 ? "durability" : testType, appVersion,
                    systemVersion, foldingScreenState, (mask & 0x10) != 0 ? "" : uname,
                    (mask & 0x20) != 0 ? "" : memoryVersion, (mask & 0x40) != 0 ? "" : brand,
                    (mask & 0x80) != 0 ? "" : model, (mask & 0x100) != 0 ? "" : capacity,
                    (mask & 0x200) != 0 ? "" : healthyStatus, (mask & 0x400) != 0 ? "" : technology,
                    (mask & 0x800) != 0 ? "" : testTimeConsuming, (mask & 0x1000) != 0 ? "" : change,
                    (mask & 0x2000) != 0 ? "" : temperature, (mask & 0x4000) != 0 ? "" : testItems, file,
                    continuation);
        }
    }
}
