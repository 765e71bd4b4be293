/*
 * Declares the app's HTTP calls for Retrofit in three request shapes. Form posts send every entry
 * of a HashMap as a field. Multipart posts name their text parts, while their file parts carry
 * their own headers. GET calls and the bodiless POST only fill the query string. Kotlin default
 * arguments are evaluated at each call, so the random xaid, the time-based sign and the Build
 * values are fresh per request unless passed. Suspend functions return the parsed body and throw
 * HttpException on a non-2xx status; getTestString alone returns an unexecuted Call.
 */
package app.util

import android.os.Build
import com.module.network.entity.DeviceID
import com.module.network.entity.RankInfo
import com.module.network.entity.devices.DeviceInfo
import com.module.network.entity.report.ReportResult
import com.module.network.entity.user.NormalEmptyInfo
import com.module.network.entity.user.NormalUserIdInfo
import com.module.network.entity.user.UserInfo
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import java.util.HashMap

/**
 * Retrofit service for the login, registration, feedback, device and report endpoints. Each
 * suspend function's result type is the reply it parses. Paths are relative to the client's base
 * URL.
 */
interface AppApi {

    /**
     * Each key and value in params is sent as its own form field. Retrofit rejects a null key or a
     * null value in a FieldMap.
     */
    @FormUrlEncoded
    @POST("V3/otherlogin_app.ashx")
    suspend fun loginOther(@FieldMap params: HashMap<String, String>): UserInfo?

    /**
     * Both values go in the query string. The default xaid is a random double times 1000 as text,
     * e.g. "537.21...". The default sign is the current epoch time as a 13-digit millisecond count.
     */
    @GET("api2/devices/gen_device_id.ashx")
    suspend fun getDeviceId(
        @Query("xaid") xaid: String = "" + Math.random() * 1000,
        @Query("sign") sign: String = System.currentTimeMillis().toString()
    ): DeviceID?

    /**
     * Text-only feedback. postFeedBack1 to postFeedBack3 post to the same path and add one to
     * three file parts between userid and fr. Parts are sent in parameter order.
     */
    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    suspend fun postFeedBack(
        // 文本
        @Part("content") content: String,
        @Part("version") version: String,
        @Part("tel") tel: String,
        @Part("email") email: String,
        @Part("userid") useId: String,
        @Part("fr") fr: String = "Android",
        @Part("typeid") typeid: String = "9",
        @Part("sdk") sdk: String = Build.HARDWARE,
        @Part("model") model: String = Build.MODEL,
        @Part("brand") brand: String = Build.BRAND
    ): NormalEmptyInfo?

    /**
     * file1 is required here. Use postFeedBack when there is no attachment.
     */
    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    suspend fun postFeedBack1(
        // 文本
        @Part("content") content: String,
        @Part("version") version: String,
        @Part("tel") tel: String,
        @Part("email") email: String,
        @Part("userid") useId: String,
        // 文件
        @Part file1: MultipartBody.Part,
        @Part("fr") fr: String = "Android",
        @Part("typeid") typeid: String = "9",
        @Part("sdk") sdk: String = Build.HARDWARE,
        @Part("model") model: String = Build.MODEL,
        @Part("brand") brand: String = Build.BRAND
    ): NormalEmptyInfo?

    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    suspend fun postFeedBack2(
        // 文本
        @Part("content") content: String,
        @Part("version") version: String,
        @Part("tel") tel: String,
        @Part("email") email: String,
        @Part("userid") useId: String,
        // 文件
        @Part file1: MultipartBody.Part,
        @Part file2: MultipartBody.Part,
        @Part("fr") fr: String = "Android",
        @Part("typeid") typeid: String = "9",
        @Part("sdk") sdk: String = Build.HARDWARE,
        @Part("model") model: String = Build.MODEL,
        @Part("brand") brand: String = Build.BRAND
    ): NormalEmptyInfo?

    @Multipart
    @POST("app/login/userinfo/userfeedback.ashx")
    suspend fun postFeedBack3(
        // 文本
        @Part("content") content: String,
        @Part("version") version: String,
        @Part("tel") tel: String,
        @Part("email") email: String,
        @Part("userid") useId: String,
        // 文件
        @Part file1: MultipartBody.Part,
        @Part file2: MultipartBody.Part,
        @Part file3: MultipartBody.Part,
        @Part("fr") fr: String = "Android",
        @Part("typeid") typeid: String = "9",
        @Part("sdk") sdk: String = Build.HARDWARE,
        @Part("model") model: String = Build.MODEL,
        @Part("brand") brand: String = Build.BRAND
    ): NormalEmptyInfo?

    /**
     * Registration with two required file parts. Unlike registerWithAttachment, the reply is read
     * as NormalUserIdInfo.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    suspend fun registerDuo(
        @Part("ver") ver: String,
        @Part("tel") tel: String,
        @Part("yzm") yzm: String,
        @Part("password") password: String,
        @Part("username") username: String,
        @Part("qq") qq: String,
        @Part file1: MultipartBody.Part,
        @Part file2: MultipartBody.Part
    ): NormalUserIdInfo?

    /**
     * Registration with at most one file. A null file is left out of the request, because Retrofit
     * skips null parts.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    suspend fun registerWithAttachment(
        @Part("ver") ver: String,
        @Part("tel") tel: String,
        @Part("yzm") yzm: String,
        @Part("password") password: String,
        @Part("username") username: String,
        @Part("qq") qq: String,
        @Part file: MultipartBody.Part?
    ): NormalEmptyInfo?

    /**
     * Each list element becomes its own part, so an empty list sends only the text fields. The
     * reply is read as NormalUserIdInfo.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    suspend fun registerWithFiles(
        @Part("ver") ver: String,
        @Part("tel") tel: String,
        @Part("yzm") yzm: String,
        @Part("password") password: String,
        @Part("username") username: String,
        @Part("qq") qq: String,
        @Part files: List<MultipartBody.Part>
    ): NormalUserIdInfo?

    /**
     * Same path as registerWithAttachment, with uid, typeid, openid and unionid as extra text
     * parts. A null file is omitted.
     */
    @Multipart
    @POST("V2/app/reg.aspx?op=reg")
    suspend fun registerWithOpenId(
        @Part("ver") ver: String,
        @Part("tel") tel: String,
        @Part("yzm") yzm: String,
        @Part("password") password: String,
        @Part("username") username: String,
        @Part("qq") qq: String,
        @Part("uid") uid: String,
        @Part("typeid") typeid: String,
        @Part("openid") openid: String,
        @Part("unionid") unionid: String,
        @Part file: MultipartBody.Part?
    ): NormalEmptyInfo?

    /**
     * fr=2 is fixed in the query string. The rest of the login travels as form fields from params.
     */
    @FormUrlEncoded
    @POST("V2/app/userloginv2.ashx?fr=2")
    suspend fun loginApp(@FieldMap params: HashMap<String, String>): UserInfo?

    /**
     * 保存注册手机号到服务器
     */
    @FormUrlEncoded
    @POST("V2/action/savetel.aspx?op=reg")
    suspend fun saveTelForReg(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    /**
     * op=reg is fixed in the path. sendPwdSms posts to the same page with op=getpassword.
     */
    @FormUrlEncoded
    @POST("V2/action/sendtel.aspx?op=reg")
    suspend fun sendRegSms(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    /**
     * Form-encoded post to the same reg.aspx?op=reg path that the multipart register methods use,
     * but the reply is parsed as DeviceInfo.
     */
    @FormUrlEncoded
    @POST("V2/app/reg.aspx?op=reg")
    suspend fun registerDevice(@FieldMap params: HashMap<String, String>): DeviceInfo?

    /**
     * Shares bec.ashx with reportChargingResult. testType defaults to "durability" here and
     * "charging" there. uname through testItems default to ""; appVersion, systemVersion,
     * foldingScreenState (an int part) and file have no default.
     */
    @Multipart
    @POST("app/mobile/bec.ashx")
    suspend fun reportDurabilityResult(
        @Part("testType") testType: String = "durability",
        @Part("appVersion") appVersion: String,
        @Part("systemVersion") systemVersion: String,
        @Part("foldingScreenState") foldingScreenState: Int,
        @Part("uname") uname: String = "",
        @Part("memoryVersion") memoryVersion: String = "",
        @Part("brand") brand: String = "",
        @Part("model") model: String = "",
        @Part("capacity") capacity: String = "",
        @Part("healthyStatus") healthyStatus: String = "",
        @Part("technology") technology: String = "",
        @Part("testTimeConsuming") testTimeConsuming: String = "",
        @Part("change") change: String = "",
        @Part("temperature") temperature: String = "",
        @Part("testItems") testItems: String = "",
        @Part file: MultipartBody.Part?
    ): ReportResult?

    /**
     * 获取rank用户信息
     * Same defaults as getDeviceId: random xaid text and a millisecond sign.
     */
    @GET("api/rank/dcggRank.ashx")
    suspend fun getRankInfo(
        @Query("xaid") xaid: String = "" + Math.random() * 1000,
        @Query("sign") sign: String = System.currentTimeMillis().toString()
    ): RankInfo?

    /**
     * brand and model are sent as query parameters on a POST that declares no body. By default
     * they are filled from device information.
     */
    @POST("app/mobile/myinfo.ashx")
    suspend fun getDeviceInfo(
        @Query("brand") brand: String = Build.HARDWARE,
        @Query("model") model: String = DeviceUtils.getPhoneModel()
    ): DeviceInfo?

    @FormUrlEncoded
    @POST("V2/delaccount/data.ashx")
    suspend fun deleteAccountData(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    @FormUrlEncoded
    @POST("V2/delaccount/sendtel.ashx")
    suspend fun sendDelAccountSms(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    @FormUrlEncoded
    @POST("V2/action/sendtel.aspx?op=getpassword")
    suspend fun sendPwdSms(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    @FormUrlEncoded
    @POST("V2/app/userexit.aspx")
    suspend fun userExit(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    /**
     * Text parts uid through action come before one required part named files. fr=2 is fixed in
     * the query.
     */
    @Multipart
    @POST("V2/app/useroperation.aspx?fr=2")
    suspend fun userOperation(
        @Part("uid") uid: String,
        @Part("timestamp") timestamp: String,
        @Part("token") token: String,
        @Part("nonce") nonce: String,
        @Part("usersign") usersign: String,
        @Part("action") action: String,
        @Part files: MultipartBody.Part
    ): NormalEmptyInfo?

    @FormUrlEncoded
    @POST("Dailyactivity/SyncActivity1.ashx")
    suspend fun syncActivity(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    /**
     * 保存密码
     */
    @FormUrlEncoded
    @POST("V2/action/savePwd.aspx")
    suspend fun savePassword(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("V2/action/savetel.aspx?op=findpassword")
    suspend fun findPassword(@FieldMap params: HashMap<String, String>): NormalEmptyInfo?

    /**
     * The file part sits between estimated and brand and has no default. duration, level and
     * estimated default to "". The default model joins the build brand and model with one space,
     * e.g. "Brand Model".
     */
    @Multipart
    @POST("app/mobile/bec.ashx")
    suspend fun reportChargingResult(
        @Part("testType") testType: String = "charging",
        @Part("duration") duration: String = "",
        @Part("level") level: String = "",
        @Part("estimated") estimated: String = "",
        @Part file: MultipartBody.Part?,
        @Part("brand") brand: String = Build.HARDWARE,
        @Part("model") model: String = Build.BRAND + " " + Build.MODEL,
        @Part("device") device: String = Build.DEVICE
    ): ReportResult?

    /**
     * Unlike the other methods, this returns a Call that the caller must execute or enqueue. The
     * body stays raw as ResponseBody. It is a GET on the same myinfo.ashx that getDeviceInfo posts
     * to.
     */
    @GET("app/mobile/myinfo.ashx")
    fun getTestString(
        @Query("lang") lang: String,
        @Query("ver") ver: Int,
        @Query("oemid") oemid: Int,
        @Query("softid") softid: Int,
        @Query("format") format: String = "json"
    ): Call<ResponseBody>

    /**
     * Form post under the V3 prefix it shares with loginOther. Its reply is parsed into the same
     * UserInfo type as loginApp and loginOther, and every map entry becomes a form field.
     */
    @FormUrlEncoded
    @POST("V3/secverifylogin.ashx")
    suspend fun secureVerifyLogin(@FieldMap params: HashMap<String, String>): UserInfo?
}
