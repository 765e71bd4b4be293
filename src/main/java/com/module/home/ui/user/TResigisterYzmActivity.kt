/*
 * Confirms the code sent to a phone number during a third-party registration, then passes
 * everything on to SetUserInfoActivity. The intent carries the phone number and four third-party
 * ids, which are read again only when isQuitSuc reports true, to build the type 1 intent with the
 * typed code. The verify button is enabled only for a six-character code, and a tap goes through
 * UserViewModel.verifyRgYzm. A 60-second countdown starts on entry and again each time isGetRgYzm
 * reports a successful resend. countdownDisposable holds the running countdown so it can be
 * replaced, or stopped in onDestroy.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.ui.user.viewmodel.UserViewModel
import common.ActivityTresigisterYzmBinding
import com.module.theme.base.BaseActivity
import app.util.ToastHelper
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import androidx.core.content.ContextCompat

class TResigisterYzmActivity : BaseActivity<ActivityTresigisterYzmBinding>() {

    private lateinit var userViewModel: UserViewModel
    /**
     * Holds the one live countdown subscription. It is replaced on each restart and disposed when
     * the activity is destroyed.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Read from the intent in initView and reused for the hint, verification, resend and the next
     * screen's intent.
     */
    var phoneNumber = ""

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            phoneNum: String,
            uid: String,
            typeid: String,
            openid: String,
            unionid: String
        ): Intent {
            return Intent(context, TResigisterYzmActivity::class.java).apply {
                putExtra("PhoneNumber", phoneNum)
                putExtra("uid", uid)
                putExtra("typeid", typeid)
                putExtra("openid", openid)
                putExtra("unionid", unionid)
            }
        }
    }

    override fun initBinding(): ActivityTresigisterYzmBinding {
        return ActivityTresigisterYzmBinding.inflate(layoutInflater)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    override fun initView() {
        super.initView()
        //设置状态栏颜色
        setStatusColor(true, resources.getColor(R.color.status_bar))

        // toString makes phoneNumber a non-null String even when the extra is absent.
        phoneNumber = intent.getStringExtra("PhoneNumber").toString()

        viewBinding.tvSendHint.text = "已经发送验证码到${phoneNumber}"

        viewBinding.ivBack.setOnClickListener {
            onBackClick(it)
        }

        viewBinding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Exactly six characters enable the button and switch its background. Five or
                // seven characters both disable it, so verify can only be tapped with a
                // six-character code.
                if (s.length == 6) {
                    viewBinding.btnVerify.isEnabled = true
                    viewBinding.btnVerify.setBackgroundResource(R.drawable.bg_button_enabled)
                } else {
                    viewBinding.btnVerify.isEnabled = false
                    viewBinding.btnVerify.setBackgroundResource(R.drawable.bg_button_disabled)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        viewBinding.btnVerify.setOnClickListener {
            onVerifyClick(it)
        }

        userViewModel.isQuitSuc.observe(this) {
            if (it) {
                // The code passed on is whatever etCode holds at this moment. This screen is not
                // finished, so it stays beneath SetUserInfoActivity.
                startActivity(
                    SetUserInfoActivity.createFullIntent(
                        this,
                        phoneNumber,
                        viewBinding.etCode.text.toString(),
                        intent.getStringExtra("uid").toString(),
                        intent.getStringExtra("typeid").toString(),
                        intent.getStringExtra("openid").toString(),
                        intent.getStringExtra("unionid").toString()
                    )
                )
            }
        }

        // The first countdown starts on entry, without a resend request from this screen.
        startCountdown()

        userViewModel.isGetRgYzm.observe(this) {
            if (it) {
                // Disposing first stops the old interval, so two subscriptions never write the
                // label at once. The new run also clears the resend listener again.
                countdownDisposable?.dispose()
                startCountdown()
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onVerifyClick(view: View) {
        // An empty code shows a toast and sends nothing to the view model.
        if (TextUtils.isEmpty(viewBinding.etCode.text)) {
            ToastHelper.showToast(this, "验证码不能为空")
            return
        }
        userViewModel.verifyRgYzm(this, phoneNumber, viewBinding.etCode.text.toString())
    }

    // 60秒倒计时，结束时允许重新发送验证码
    fun startCountdown() {
        // With time starting at 0, 0 shows "60秒" and 58 shows "2秒". At 59 the label becomes the
        // resend action, so "1秒" is never seen, and resending works only after that listener is
        // set; it is taken off again while a countdown runs.
        viewBinding.tvCountdown.setOnClickListener(null)
        // interval emits 0 at once and then one value per second on the io scheduler. observeOn
        // moves each tick to the main thread before views are touched, and take(60) ends the
        // stream after the value 59.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { time ->
                viewBinding.tvCountdown.text = "${60 - time}秒后结束"
                viewBinding.tvCountdown.setTextColor(ContextCompat.getColor(this, R.color.countdown_text))
                // On the last tick the label and colour set just above are replaced in the same
                // pass.
                if (time.toInt() == 59) {
                    viewBinding.tvCountdown.text = "重新发送"
                    viewBinding.tvCountdown.setTextColor(ContextCompat.getColor(this, R.color.resend_text))
                    viewBinding.tvCountdown.setOnClickListener {
                        // A tap sends a new code request. The countdown restarts only when
                        // isGetRgYzm later reports true, so a failed request leaves the resend
                        // action in place.
                        userViewModel.getRgYzm(this, phoneNumber)
                    }
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops ticks that would otherwise keep updating the views of a destroyed
        // activity.
        countdownDisposable?.dispose()
    }
}
