/*
 * Password-recovery screen that takes an SMS code for the phone number passed in the "PhoneNumber"
 * extra. Opening it starts a 60-second countdown. When the countdown ends, the countdown label
 * becomes tappable and asks the view model to resend the code; when isGetRgYzm then reports true,
 * the countdown restarts. The next button works only while the code field holds six characters,
 * and when isQuitSuc reports true the screen opens SetNewPwdLoginActivity with the phone and code.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.ui.user.viewmodel.UserViewModel
import common.ActivityFindPwdYzmBinding
import com.module.theme.base.BaseActivity
import app.util.ToastHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FindPwdYzmActivity : BaseActivity<ActivityFindPwdYzmBinding>() {
    /**
     * Holds the running countdown subscription so it can be disposed before a restart and when the
     * screen is destroyed.
     */
    private var countdownDisposable: Disposable? = null
    private lateinit var userViewModel: UserViewModel

    /**
     * Filled from the extra in initData, or empty if the extra is absent; only the resend call
     * reads it.
     */
    var phoneNumber : String = ""

    /**
     * Reads the phone from the intent, not from phoneNumber; through the string template, a
     * missing extra becomes the text "null".
     */
    fun verifyCode(view: View) {
        if (TextUtils.isEmpty(viewBinding.etCode.text)){
            ToastHelper.showToast(this, "验证码不能为空")
            return
        }
        userViewModel.verifyPwYzm(this,
            "${intent.getStringExtra("PhoneNumber")}",
            "${viewBinding.etCode.text}"
        )
    }

    companion object {
        @JvmStatic
        fun createIntent(
            pContext: Context,
            phoneNumber: String,
        ): Intent {
            // The extra key here must match the key that initData, initView and verifyCode read
            // back.
            return Intent(pContext, FindPwdYzmActivity::class.java).apply {
                putExtra("PhoneNumber", phoneNumber)
            }
        }
    }

    private fun startCountdown() {
        // No resend while the countdown runs.
        viewBinding.tvCountdown.setOnClickListener(null)
        // interval emits 0 at once and then one value per second, and take(60) stops it after 59.
        // For example, tick 0 shows "60秒后结束" and tick 58 shows "2秒后结束".
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60) // 设置倒计时时长为60秒
            .subscribeOn(Schedulers.io()) // 在IO线程中执行
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
            .subscribe { time ->
                viewBinding.tvCountdown.text = "${60 - time}秒后结束"
                viewBinding.tvCountdown.setTextColor(ContextCompat.getColor(this, R.color.countdown_text))
                // The last tick overwrites its own label in the same callback, so "1秒后结束" is never
                // visible.
                if (time.toInt() == 59) {
                    // 设置倒计时完成后的操作
                    viewBinding.tvCountdown.text = "重新发送"
                    viewBinding.tvCountdown.setTextColor(ContextCompat.getColor(this, R.color.resend_text))
                    // Resend is possible only after a full countdown, because startCountdown
                    // clears this listener first.
                    viewBinding.tvCountdown.setOnClickListener { view ->
                        userViewModel.resendPwYzm(this, phoneNumber)
                    }
                }
            }
    }

    override fun initBinding(): ActivityFindPwdYzmBinding = ActivityFindPwdYzmBinding.inflate(
        layoutInflater
    )

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // userViewModel is set here and used by initView and the click handlers, so this must
        // happen before them.
        userViewModel=ViewModelProvider(this).get(UserViewModel::class.java)
        phoneNumber = intent.getStringExtra("PhoneNumber").orEmpty()
    }
    override fun initView() {
        setStatusColor(true, resources.getColor(R.color.status_bar))
        super.initView()
        viewBinding.tvPhoneTip.text="已经发送验证码到"+intent.getStringExtra("PhoneNumber")

        viewBinding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Any six characters enable the button, not only digits; five or seven characters
            // disable it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 判断EditText中的文本长度是否为6位
                if (s.length == 6) {
                    // 文本长度为6位时，启用Button
                    viewBinding.btnNext.isEnabled = true
                    viewBinding.btnNext.setBackgroundResource(R.drawable.bg_button_enabled)
                } else {
                    // 文本长度不足6位时，禁用Button
                    viewBinding.btnNext.isEnabled = false
                    viewBinding.btnNext.setBackgroundResource(R.drawable.bg_button_disabled)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // 开始倒计时
        startCountdown()
        viewBinding.btnNext.setOnClickListener{view->verifyCode(view)}

        userViewModel.isQuitSuc.observe(this) { t ->
            if (t){
                // Passes the code field's current text, which may have been edited after
                // verification began.
                startActivity(SetNewPwdLoginActivity.newIntent(this,"${intent.getStringExtra("PhoneNumber")}","${viewBinding.etCode.text}"))
            }
        }
        userViewModel.isGetRgYzm.observe(this) { t ->
            if (t){
                // Disposing first stops the old interval, so two countdowns never write to the
                // label at once.
                countdownDisposable?.dispose()
                startCountdown()
            }
        }
    }

    override fun onDestroy() {
        // Disposing also stops pending ticks from touching the views after destruction.
        super.onDestroy()
        // 在需要的时候取消倒计时
        countdownDisposable?.dispose()
    }
}
