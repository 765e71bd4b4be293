/*
 * Second sign-up step: shows the phone number passed in the intent, runs a 60-second resend
 * countdown and sends the entered code to UserViewModel.verifyRgYzm. The verify button is enabled
 * only at exactly 6 characters. Two LiveData flags drive the flow. When isQuitSuc turns true,
 * SetUserInfoActivity opens with the number and code. When isGetRgYzm turns true after a resend,
 * the running countdown is cancelled and a new one starts. The countdown is held in
 * countdownDisposable and disposed in onDestroy, so no tick touches the views after that.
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
import com.module.home.ui.user.SetUserInfoActivity
import java.util.concurrent.TimeUnit
import com.module.theme.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.ResigisterYzmBinding
import app.util.ToastHelper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

class ResigisterYzmActivity: BaseActivity<ResigisterYzmBinding>() {

    companion object {

        @JvmStatic
        fun newIntent(pContext: Context, phoneNumber: String): Intent {
            // The "PhoneNumber" key must match the one read back in initView.
            val tIntent = Intent(pContext, ResigisterYzmActivity::class.java)
            tIntent.putExtra("PhoneNumber", phoneNumber);
            return tIntent;
        }
    }

    override fun initBinding(): ResigisterYzmBinding {
        return ResigisterYzmBinding.inflate(layoutInflater)
    }

    lateinit var userViewModel: UserViewModel

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        setStatusColor(true, resources.getColor(R.color.a))

        // 显示手机号码
        phoneNumber = intent.getStringExtra("PhoneNumber").toString()

        // phoneNumber was just filled from the intent extra, and it is reused later for the verify
        // and resend requests.
        viewBinding.sentHintText.text = "已经发送验证码到${phoneNumber}"

        viewBinding.backButton.setOnClickListener {
            onBackClick( it)
        }

        // 输入验证码监听
        viewBinding.codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // As on the phone screen, only the length is checked: exactly 6 characters enable
                // the button and any other length disables it.
                if(s.length == 6){
                    viewBinding.verifyButton.isEnabled = true
                    viewBinding.verifyButton.setBackgroundResource(R.drawable.i)
                }else{
                    viewBinding.verifyButton.isEnabled = false
                    viewBinding.verifyButton.setBackgroundResource(R.drawable.h)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        viewBinding.verifyButton.setOnClickListener {
            onVerifyClick(it)
        }

        // The code is read from the field when the flag turns true, not captured at the time of
        // the click.
        userViewModel.isQuitSuc.observe(this){
            if(it){
                startActivity(SetUserInfoActivity.createBasicIntent(this, phoneNumber, viewBinding.codeEdit.text.toString()))
            }
        }

        // 开始倒计时
        startCountdown()

        // Disposing the old subscription first stops two timers from writing the same label, so
        // each successful resend restarts the count at 60.
        userViewModel.isGetRgYzm.observe(this){
            if(it){
                countdownDisposable?.dispose()
                startCountdown()
            }
        }
    }

    /**
     * 返回
     */
    private fun onBackClick( view: View) {
        this.finish()
    }

    /**
     * 验证短信验证码
     */
    private fun onVerifyClick(view: View) {
        if (TextUtils.isEmpty(viewBinding.codeEdit.text)) {
            ToastHelper.instance.show(this, "验证码不能为空")
            return
        }

        userViewModel.verifyRgYzm(this, phoneNumber, viewBinding.codeEdit.text.toString())
    }


    fun startCountdown() {
        // No resend while the countdown runs.
        viewBinding.countdownText.setOnClickListener(null)
        // interval(0, 1s) emits 0 at once, then 1, 2 and so on, and take(60) stops after tick 59.
        // The label shows 60 minus the tick, counting 60 down to 1. At tick 59 it is overwritten
        // in the same tick with the resend text, so 2 is the last count the user sees. Ticks are
        // moved to the main thread because they update views.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(60)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewBinding.countdownText.text = "${60 - it.toInt()}秒后结束"
                viewBinding.countdownText.setTextColor(resources.getColor(R.color.k))
                if (it.toInt() == 59) {
                    viewBinding.countdownText.text = "重新发送"
                    viewBinding.countdownText.setTextColor(resources.getColor(R.color.g))
                    // 倒计时结束后点击重新发送验证码
                    viewBinding.countdownText.setOnClickListener {
                        // Resends to the same phoneNumber. A true isGetRgYzm then restarts the
                        // countdown through the observer set up in initView.
                        userViewModel.getRgYzm(this, phoneNumber)
                    }
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the interval so no tick runs against the views of a destroyed activity.
        countdownDisposable?.dispose()
    }

    /**
     * Null until the first startCountdown call, and replaced on each restart.
     */
    var countdownDisposable: Disposable? = null
    var phoneNumber = ""
}
