/*
 * Runs the login screen, which offers three ways to send a login request to UserViewModel: a typed
 * user name and password, a social-platform authorisation through UMShareAPI, and a one-tap
 * SecVerify phone check that starts by itself when UserPrefs reports no login. For the one-tap
 * route, initView first records the privacy grant, then preVerify warms up the check and on
 * success calls startVerify. startVerify opens the page and wires its events to the on...
 * handlers, and onVerifyComplete hands the tokens to the view model. A social login stores its ids
 * in the activity's fields, and the logRgMsg observer later reads them to open phone binding.
 * Answers come back through the two LiveData fields, logRgMsg and logMobMsg, which initView
 * observes.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.module.theme.base.BaseActivity
import app.util.LoginBinding
import app.util.TextLinkHelper
import app.util.ToastHelper
import app.util.UserPrefs
import com.mob.MobSDK
import com.mob.secverify.OAuthPageEventCallback
import com.mob.secverify.PreVerifyCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.UiLocationHelper
import com.mob.secverify.VerifyResultCallback
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.ui.component.CommonProgressDialog
import com.mob.tools.utils.SharePrefrenceHelper
import com.module.home.R
import com.module.home.ui.user.viewmodel.UserViewModel
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Handles the form's clicks itself through onClick, so each view registered with
 * setOnClickListener(this) is routed by its id.
 */
class LoginActivity : BaseActivity<LoginBinding>(), View.OnClickListener {
    private lateinit var viewModel: UserViewModel

    /**
     * Set in initView and null until then; the safe calls in onClick do nothing while it is null.
     */
    private var shareApi: UMShareAPI? = null
    /**
     * uid, unionId, openId and loginType hold the last social authorisation, so the logRgMsg
     * observer can pass them to BindPhoneActivity after the view model answers.
     */
    private var uid: String? = null
    private var unionId: String? = null
    private var openId: String? = null
    private var accessToken: String? = null
    /**
     * Set in authListener to 1 for QQ, 2 for SINA and 3 for WEIXIN; it stays 0 until a login
     * completes.
     */
    private var loginType: Int=0

    /**
     * Handed to getPlatformInfo in onClick; each outcome shows a toast, and only onComplete goes
     * on to the view model.
     */
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        // For QQ the three ids come from separate keys, while for SINA and WEIXIN the uid is
        // copied into unionId and openId. Any other platform leaves the fields and loginType from
        // an earlier run unchanged. Each value is sent through toString, so a missing key reaches
        // the view model as the text "null". Example: a QQ result with uid "7", unionid "u" and
        // openid "o" sends "7", "u", "o" and type "1".
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            showToast("成功了")
            val tempData: MutableMap<String, String> = data.toMutableMap()
            val name = tempData["name"]
            when(platform){
                SHARE_MEDIA.QQ ->{
                    uid = data["uid"]
                    unionId = data["unionid"]
                    openId = data["openid"]
                    loginType=1
                    Log.e("loginsina","openid="+openId+"unionid="+unionId)
                }
                SHARE_MEDIA.SINA ->{
                    uid = data["uid"]
                    unionId = uid
                    openId = uid
                    loginType=2
                }
                SHARE_MEDIA.WEIXIN ->{
                    uid = data["uid"]
                    unionId = uid
                    openId = uid
                    loginType=3
                }
                else->{}
            }
            accessToken = data["accessToken"]
            // The profile map is sent as its toString text, in the form {key=value, ...}, with key
            // order set by the HashMap.
            val userInfoMap = toUserInfoMap(tempData)
            viewModel.getTUserInfo(this@LoginActivity,name.toString(),uid.toString(),unionId.toString(),openId.toString(),accessToken.toString(),
                loginType.toString(),userInfoMap.toString())
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            showToast("失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            showToast("取消了")
        }
    }
    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Routes each SecVerify outcome to one handler; only the success path carries a VerifyResult,
     * whose tokens go to the view model.
     */
    private fun registerVerifyCallbacks(callBack: VerifyResultCallback.VerifyCallCallback) {
        callBack.onOtherLogin {
            onOtherLoginClicked()
        }
        callBack.onCancel {
            onVerifyCancelled()
        }
        callBack.onComplete {
            onVerifyComplete(it)
        }
        callBack.onFailure {
            onVerifyFailure(it)
        }
    }

    private fun onOtherLoginClicked() {

    }

    private fun onVerifyCancelled() {

    }

    /**
     * A null result is dropped without calling the view model. Otherwise the token, opToken and
     * operator are passed on unchanged, and the answer arrives through logMobMsg.
     */
    private fun onVerifyComplete(result: VerifyResult?) {
        if (result != null) {
            val opToken = result.opToken
            val token = result.token
            val operator = result.operator
            viewModel.getMobVerifyUserInfo(this@LoginActivity,token,opToken,operator)
        }
    }

    private fun onVerifyFailure(throwable: VerifyException) {
        // Closes the progress dialog shown in startVerify, so a failed check does not leave it on
        // screen.
        CommonProgressDialog.dismissProgressDialog()
        Log.e("opToken", "optoken=" + throwable.message)
    }

    private fun registerOAuthPageCallbacks(callBack: OAuthPageEventCallback.OAuthPageEventResultCallback) {
        callBack.pageOpenCallback {
            onPageOpened()
        }
        callBack.loginBtnClickedCallback {
            onLoginBtnClicked()
        }
        callBack.agreementPageClosedCallback {
            onAgreementPageClosed()
        }
        callBack.agreementPageOpenedCallback {
            onAgreementPageOpened()
        }
        callBack.cusAgreement1ClickedCallback {
            onCusAgreement1Clicked()
        }
        callBack.cusAgreement2ClickedCallback {
            onCusAgreement2Clicked()
        }
        callBack.checkboxStatusChangedCallback {
            onCheckboxStatusChanged(it)
        }
        callBack.pageCloseCallback {
            onPageClosed()
        }
    }

    private fun onPageOpened() {
        // The login page covers the screen now: the progress dialog shown before verify goes.
        CommonProgressDialog.dismissProgressDialog()
        Log.i(logTag, System.currentTimeMillis().toString() + " pageOpened")
        // startTime is set in startVerify just before verify is called, so this measures the time
        // from the verify call to the page appearing.
        Log.e(
            logTag,
            (System.currentTimeMillis() - startTime).toString() + "ms is the time pageOpen take "
        )
    }

    private fun onLoginBtnClicked() {
        Log.i(logTag, System.currentTimeMillis().toString() + " loginBtnClicked")
    }

    private fun onAgreementPageClosed() {
        Log.i(logTag, System.currentTimeMillis().toString() + " agreementPageClosed")
    }

    private fun onAgreementPageOpened() {
        Log.i(logTag, System.currentTimeMillis().toString() + " agreementPageOpened")
    }

    private fun onCusAgreement1Clicked() {
        Log.i(logTag, System.currentTimeMillis().toString() + " cusAgreement1ClickedCallback")
    }

    private fun onCusAgreement2Clicked() {
        Log.i(logTag, System.currentTimeMillis().toString() + " cusAgreement2ClickedCallback")
    }

    private fun onCheckboxStatusChanged(checked: Boolean) {
        Log.i(logTag, System.currentTimeMillis().toString() + " current status is " + checked)
    }

    private fun onPageClosed() {
        Log.i(logTag, System.currentTimeMillis().toString() + " pageClosed")
        // Logs every location list the helper holds when the page closes; a null map, or a null or
        // empty list for a key, is skipped.
        val viewLocations: MutableMap<String, List<Int>>? =
            UiLocationHelper.getInstance().getViewLocations()
        if (viewLocations != null) {
            for (element in viewLocations.keys) {
                val locations = viewLocations[element]
                if (locations != null && locations.size > 0) {
                    for (location in locations) {
                        Log.i(logTag, "$location xywh")
                    }
                }
            }
        }
    }

    //处理新用户登录Map
    fun toUserInfoMap (originalMap: MutableMap<String, String>): Map<String,String?>{
        // Copies only twelve fixed keys from the platform data. A key missing from the source is
        // still added, with a null value, so the result always has those twelve keys.
        val newMap: MutableMap<String, String?> = HashMap()
        // 将原始Map中的键值对转换后添加到新Map中
        newMap["profile_image_url"] = originalMap["profile_image_url"]
        newMap["description"] = originalMap["description"]
        newMap["screen_name"] = originalMap["screen_name"]
        newMap["location"] = originalMap["location"]
        newMap["access_token"] = originalMap["access_token"]
        newMap["verified"] = originalMap["verified"]
        newMap["uid"] = originalMap["uid"]
        newMap["gender"] = originalMap["gender"]
        newMap["usid"] = originalMap["usid"]
        newMap["favourites_count"] = originalMap["favourites_count"]
        newMap["statuses_count"] = originalMap["statuses_count"]
        newMap["friends_count"] = originalMap["friends_count"]
        return newMap
    }
    /***********************************本机登录初始化*********************************************/
    private var startTime: Long = 0
    private var preVerifyReady = true
    private val debugMode = true
    var logTag = "setArticleInfo"
    override fun initBinding(): LoginBinding {
        return LoginBinding.inflate(layoutInflater)
    }

    //预取号
    private fun preVerify() {
        preVerifyReady = false
        // The timeout and debug mode are set before preVerify is called, so they are in place for
        // this call.
        SecVerify.setTimeOut(3000)
        SecVerify.setDebugMode(debugMode)
        SecVerify.preVerify(object : PreVerifyCallback() {
            override fun onComplete(data: Void?) {
                // preVerifyReady returns to true on both outcomes, but only success moves on to
                // startVerify; after a failure the screen stays on the form.
                preVerifyReady = true
                startVerify()
            }

            override fun onFailure(verifyException: VerifyException?) {
                preVerifyReady = true
                // Logs only in debug mode and only for a non-null exception. The cause's message
                // is added as a third line only when it is non-empty, so an exception without a
                // cause logs just its code and message.
                if (debugMode && verifyException != null) {
                    var detail: String? = null
                    if (verifyException.cause != null) {
                        detail = verifyException.cause?.message
                    }
                    var msg: String = "错误码: " + verifyException.code + "\n" +
                            "错误信息: " + verifyException.message
                    if (!TextUtils.isEmpty(detail)) {
                        msg += "\n" +
                                "详细信息: $detail"
                    }
                    Log.e("setArticleInfo", msg)
                }
            }
        })
    }

    /**
     * 首次使用时提交隐私协议授权结果，并记录已授权
     */
    private fun checkPrivacyGrant() {
        // The flag lives in the "privacy" store, so the grant is submitted on the first run only;
        // later runs return at the check below. initView calls this before preVerify.
        val helper = SharePrefrenceHelper(MobSDK.getContext())
        helper.open("privacy", 1)
        if (helper.getBoolean("isGrant")) {
            return
        }
        submitPolicyGrant(true)
        helper.putBoolean("isGrant", true)
    }

    private fun submitPolicyGrant(grant: Boolean) {
        MobSDK.submitPolicyGrantResult(grant,null)
    }

    private fun startVerify() {
        // The dialog stays up until onPageOpened or onVerifyFailure dismisses it.
        CommonProgressDialog.showProgressDialog(this)
        // Page callbacks are registered before verify starts, so they are in place for the page it
        // opens.
        SecVerify.OtherOAuthPageCallBack {
            registerOAuthPageCallbacks(it)
        }
        startTime = System.currentTimeMillis()

        SecVerify.verify {
            registerVerifyCallbacks(it)
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // viewModel is lateinit and is first used by the observers in initView, so this must run
        // before initView.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        setStatusColor(true,resources.getColor(com.module.home.R.color.a))
        super.initView()
        // The one-tap check runs only for a user who is not yet logged in; a logged-in user gets
        // the form alone.
        if (!UserPrefs.isLoggedIn()){
            /*提交隐私协议授权*/
            checkPrivacyGrant()
            //预取号
            preVerify()
        }

        /*初始化友盟*/
        shareApi= UMShareAPI.get(this)

        viewBinding.backContainer.setOnClickListener {
            onBackClicked(it)
        }

        TextLinkHelper.linkify(
            this,viewBinding.userLoginLicence
        )
        viewBinding.agreementLayout.setOnClickListener(this)
        viewBinding.forgotPasswordText.setOnClickListener(this)
        viewBinding.registerText.setOnClickListener(this)
        viewBinding.clearPasswordIcon.setOnClickListener(this)
        viewBinding.button.setOnClickListener(this)
        viewBinding.qqLoginIcon.setOnClickListener(this)
        viewBinding.weiboLoginIcon.setOnClickListener(this)


        viewBinding.passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear icon shows for any text, and the login button is enabled from six
                // characters on. With five characters the button is disabled with background h;
                // with six it is enabled with background i.
                if (viewBinding.passwordEdit.length() >= 1) {
                    viewBinding.clearPasswordIcon.visibility = View.VISIBLE
                } else {
                    viewBinding.clearPasswordIcon.visibility = View.GONE
                }
                if (viewBinding.passwordEdit.length() >= 6) {
                    viewBinding.button.isEnabled = true
                    viewBinding.button.setBackgroundResource(com.module.home.R.drawable.i)
                } else {
                    viewBinding.button.isEnabled = false
                    viewBinding.button.setBackgroundResource(com.module.home.R.drawable.h)
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })


        // A result of 2 opens phone binding with the social ids (1 has already opened the user
        // screen). Any other value is ignored.
        viewModel.logRgMsg.observe(this@LoginActivity) {
            when(it){
               2->{
                   startActivity(BindPhoneActivity.newIntent(this@LoginActivity,uid.toString(),
                       loginType.toString(),
                       openId.toString(),
                       unionId.toString()
                  ))
               }
                else->{}
            }
        }

        // A value of 2 opens the register screen; any other value is ignored here.
        viewModel.logMobMsg.observe(this) {
            when(it){
                2->{
                    startActivity(ResigisterActivity.newIntent(this))
                }
                else->{}
            }
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to UMShareAPI, so a social login it started can finish and
        // reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and is ignored.
        val id = v?.id
        when (id) {
            R.id.J1 -> viewBinding.checkBox.isChecked = true//同意按钮
            R.id.c4 -> startActivity(FindPwdActivity.newIntent(this))//忘记密码跳转
            R.id.h4 -> startActivity(ResigisterActivity.newIntent(this))//注册
            R.id.O1 -> viewBinding.passwordEdit.setText("")//密码右侧叉
            R.id.B1 -> {//登录按钮
                // The agreement checkbox must be ticked first. Then the user name and the password
                // are checked in that order, and only the first empty one is reported.
                if (viewBinding.checkBox.isChecked){
                    val userName = viewBinding.userNameEdit.text
                    if (TextUtils.isEmpty(userName.toString())){
                        ToastHelper.show(this,"用户名不能为空")
                        return
                    }
                    if (TextUtils.isEmpty(viewBinding.passwordEdit.text.toString())){
                        ToastHelper.show(this,"密码不能为空")
                        return
                    }
                    viewModel.loadUserInfo(this,viewBinding.userNameEdit.text.toString(),viewBinding.passwordEdit.text.toString())
                }else{
                    ToastHelper.show(this,"请勾选登录协议")
                    return
                }
            }
            R.id.r4 -> {//qq登陆
                if (viewBinding.checkBox.isChecked){
                    // shareApi is non-null once initView has run, and the platform's answer goes
                    // to authListener.
                    shareApi?.getPlatformInfo(this,SHARE_MEDIA.QQ,authListener)
                }else{
                    ToastHelper.show(this,"请勾选登录协议")
                    return
                }
            }
            R.id.s4 -> {//wb登陆
                if (viewBinding.checkBox.isChecked){
                    shareApi?.getPlatformInfo(this,SHARE_MEDIA.SINA,authListener)
                }else{
                    ToastHelper.show(this,"请勾选登录协议")
                    return
                }
            }
            else -> {}
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(pContext: Context): Intent {
            return Intent(pContext, LoginActivity::class.java)
        }
    }

}
