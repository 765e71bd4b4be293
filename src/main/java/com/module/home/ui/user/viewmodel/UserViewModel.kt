/*
 * Each public method packs the screen's input into a string map under the keys the passport API
 * expects and hands it to request, which launches it in viewModelScope, or a scope passed in, and
 * turns any failure other than cancellation into a toast. Most methods pass the map, the apiStores
 * proxy and the view model itself to helper functions of the same package; a few call apiStores
 * directly. Requests that need the session read uid and token from UserPrefs when they run, not
 * when the view model is made.
 */
package com.module.home.ui.user.viewmodel

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.util.AppApi
import app.util.BaseViewModel
import app.util.ToastHelper
import app.util.UserPrefs
import com.module.home.ui.user.UserActivity
import com.module.network.api.ApiClientOfPassport
import com.module.network.entity.user.NormalEmptyInfo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.TreeMap
import java.util.UUID
import kotlin.coroutines.resume

/**
 * The account screens' requests to the passport server. The request files beside this class hand
 * each reply on: a toast of the server's message, and a value posted to the screen's LiveData.
 */
class UserViewModel : BaseViewModel() {
    /**
     * One Retrofit proxy of AppApi per view model, built from ApiClientOfPassport.getInstance();
     * every request below goes through it.
     */
    private val apiStores: AppApi =
        ApiClientOfPassport.getInstance().retrofitWithConverters.create(AppApi::class.java)

    /**
     * Each LiveData is created on first access by the initializer given to lazy; resendPwYzm posts
     * to isGetRgYzm, and the helpers that receive this view model can reach the others.
     */
    val isQuitSuc: MutableLiveData<Boolean> by lazy(IsQuitSucLiveData)
    val isGetRgYzm: MutableLiveData<Boolean> by lazy(IsGetRgYzmLiveData)
    val isGetLogYzm: MutableLiveData<Boolean> by lazy(IsGetLogYzmLiveData)
    val isPostLogOut: MutableLiveData<Boolean> by lazy(IsPostLogOutLiveData)
    val isSetNewPwd: MutableLiveData<Boolean> by lazy(IsSetNewPwdLiveData)
    val changeHeadIcon: MutableLiveData<Boolean> by lazy(ChangeHeadIconLiveData)
    val logMobMsg: MutableLiveData<Int> by lazy(LogMobMsgLiveData)
    val logRgMsg: MutableLiveData<Int> by lazy(LogRgMsgFactory)
    var updatePic = NormalEmptyInfo()

    /** Runs one request on the main thread; a failed request (no server, bad reply) is a toast. */
    private fun request(context: Context, scope: CoroutineScope = viewModelScope, block: suspend () -> Unit) {
        // The call returns without waiting for the request, so results reach the screen only
        // through LiveData, toasts or the activity itself.
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                ToastHelper.show(context, "网络异常，请稍后重试")
            }
        }
    }

    /** Password login: the user is saved and the user centre replaces the login screen. */
    fun loadUserInfo(activity: Activity, userName: String, password: String) = request(activity) {
        val info = apiStores.loginApp(hashMapOf("username" to userName, "password" to password))
        // Only code 1 counts as success; a null reply or any other code leaves the login screen
        // open, and the server's message is shown in both cases.
        if (info != null && info.code == 1) {
            UserPrefs.saveUser(activity, info.data)
            activity.startActivity(UserActivity.createIntent(activity))
            // finish after startActivity takes the login screen off the back stack, so Back from
            // the user centre does not return to it.
            activity.finish()
        }
        ToastHelper.show(activity, info?.msg)
    }

    fun getTUserInfo(
        activity: Activity, name: String, uid: String, unionId: String, openId: String,
        accessToken: String, loginType: String, userInfoMap: String,
    ) = request(activity) {
        // The third-party fields go under the server's lowercase keys, and userInfoMap is sent as
        // the string it arrives as.
        val map = hashMapOf(
            "name" to name, "uid" to uid, "unionid" to unionId, "openid" to openId,
            "accesstoken" to accessToken, "typeid" to loginType, "userinfo" to userInfoMap
        )
        // The block is a plain suspend lambda with no receiver, so this is the UserViewModel,
        // handed to the helper along with the map.
        requestTUserInfo(apiStores, map, activity, this)
    }

    fun getMobVerifyUserInfo(activity: Activity, token: String, opToken: String, operator: String) =
        request(activity) {
            val map = hashMapOf("token" to token, "optoken" to opToken, "operator" to operator)
            requestMobVerifyUserInfo(apiStores, map, activity, this)
        }

    fun getRgYzm(context: Context, phone: String) = request(context) {
        requestRgYzm(apiStores, hashMapOf("tel" to phone), context, this)
    }

    fun verifyRgYzm(context: Context, phone: String, code: String) = request(context) {
        // This resolves to the three-argument verifyRgYzm helper, not back to this method, whose
        // parameters differ; the same holds for verifyPwYzm, setUserInfo and setTUserInfo below.
        verifyRgYzm(apiStores, hashMapOf("tel" to phone, "yzm" to code), context)
    }

    fun getPwYzm(context: Context, phone: String) = request(context) {
        requestPwYzm(apiStores, hashMapOf("tel" to phone), context, this)
    }

    /** Sends the find-password code again; the code screen restarts its countdown on isGetRgYzm. */
    fun resendPwYzm(context: Context, phone: String) = request(context) {
        val reply = apiStores.sendPwdSms(hashMapOf("tel" to phone))
        ToastHelper.show(context, reply?.msg)
        // The toast comes before the post; a null reply posts false, since null == 1 is false.
        isGetRgYzm.postValue(reply?.code == 1)
    }

    fun verifyPwYzm(context: Context, phone: String, code: String) = request(context) {
        verifyPwYzm(apiStores, hashMapOf("tel" to phone, "yzm" to code), context)
    }

    fun setNewPwd(context: Context, phone: String, newPwd: String, confirmPwd: String, code: String) =
        request(context) {
            // Both passwords go to the server as typed; no equality check is made here.
            val map = hashMapOf("tel" to phone, "yzm" to code, "password" to newPwd, "repassword" to confirmPwd)
            setNewPwdRequest(apiStores, map, context)
        }

    fun setUserInfo(
        context: Context, phone: String, vCode: String, userName: String, password: String,
        nickname: String, avatar: File?,
    ) = request(context) {
        setUserInfo(avatar, apiStores, phone, vCode, password, userName, nickname, context)
    }

    fun setTUserInfo(
        context: Context, phone: String, vCode: String, userName: String, password: String,
        nickname: String, uid: String, typeid: String, openid: String, unionid: String, avatar: File?,
    ) = request(context) {
        // Without an avatar the plain setTUserInfo helper is used; with one, setTUserInfoRequest
        // also gets the file and a new empty list.
        if (avatar == null) {
            setTUserInfo(apiStores, phone, vCode, password, userName, nickname, uid, typeid, openid, unionid, context)
        } else {
            setTUserInfoRequest(
                avatar, ArrayList(), apiStores, phone, vCode, password, userName, nickname,
                uid, typeid, openid, unionid, context
            )
        }
    }

    /** The session (uid, token) goes with both account-deletion requests. */
    private fun withSession(vararg pairs: Pair<String, String>): HashMap<String, String> {
        val user = UserPrefs.loadUser()
        // The session pairs come last, so a caller's pair with key uid or token would be replaced
        // by the stored value.
        return hashMapOf(*pairs, "uid" to user.user_id.toString(), "token" to user.user_token.toString())
    }

    fun getLogOutYzm(context: Context, phone: String) = request(context) {
        requestLogOutYzm(apiStores, withSession("tel" to phone), context, this)
    }

    fun postLogOut(context: Context, phone: String, code: String) = request(context) {
        postLogOutRequest(apiStores, withSession("tel" to phone, "yzm" to code), context)
    }

    /** The signed fields of the avatar upload; the signature is made over them in key order. */
    fun uploadHeadIcon(activity: Activity, file: File) = request(activity) {
        val user = UserPrefs.loadUser()
        // A random UUID with its four dashes removed: 32 hex characters.
        val nonce = UUID.randomUUID().toString().replace("-", "")
        // TreeMap keeps the keys sorted: action, nonce, timestamp, token, uid.
        val map = TreeMap<String, String>()
        map["uid"] = user.user_id.toString()
        // Whole seconds, truncated: 12345678 ms gives "12345".
        map["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        map["token"] = user.user_token.toString()
        map["nonce"] = nonce
        map["action"] = "updatehead"
        changeHeadIconUpload(file, apiStores, user, nonce, map, activity, this)
    }

    fun showQuitUserInfoDialog(activity: Activity) = request(activity) {
        quitUserInfoDialogResult(activity)
    }

    /**
     * Asks to confirm the logout; on yes the server ends the session and the answer is true, so the
     * local user is cleared even when the server no longer knows the session.
     */
    suspend fun awaitQuitResult(activity: Activity): Boolean {
        // Suspends until the dialog is answered: each button resumes with its answer, and Back or
        // any other cancel resumes with false.
        val confirmed = suspendCancellableCoroutine { cont ->
            val dialog = AlertDialog.Builder(activity)
                .setMessage("确定退出登录吗？")
                .setPositiveButton("确定") { _, _ -> cont.resume(true) }
                .setNegativeButton("取消") { _, _ -> cont.resume(false) }
                .setOnCancelListener { if (cont.isActive) cont.resume(false) }
                .show()
            // If the waiting coroutine is cancelled, the dialog is dismissed rather than left on
            // screen with no one to answer it.
            cont.invokeOnCancellation { dialog.dismiss() }
        }
        if (confirmed) {
            val user = UserPrefs.loadUser()
            // userExit is awaited before returning; if it throws, the exception leaves this
            // function instead of a result.
            val ret = apiStores.userExit(hashMapOf("uid" to user.user_id.toString(), "token" to user.user_token.toString()))
            ToastHelper.show(activity, ret?.msg)
        }
        return confirmed
    }

    /**
     * The feedback screen closes as soon as it has posted, which clears this view model: the upload
     * runs in the process's scope so that it still reaches the server.
     */
    fun postFeedBack(
        activity: Activity, title: String, content: String, contact: String, count: Int,
        file1: File, file2: File, file3: File,
    ) = request(activity, ProcessLifecycleOwner.get().lifecycleScope) {
        val user = UserPrefs.loadUser()
        // Title and content go as one field joined by a line break, and the phone number comes
        // from the stored user, not from the form.
        postFeedBackRequest(
            count, apiStores, "$title\n$content", user.user_phone_number.toString(), contact, user,
            file1, file2, file3, activity
        )
    }
}
