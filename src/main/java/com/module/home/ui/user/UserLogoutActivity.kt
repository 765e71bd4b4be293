/*
 * Lets the signed-in user delete their account after confirming with a code sent to their phone.
 * Tapping the code view calls getLogOutYzm; a true isGetLogYzm value starts a 30-second countdown
 * and disables that view until the countdown ends. The confirm branch sends the stored phone
 * number and the typed code to postLogOut. A true isPostLogOut value clears the stored user and
 * closes the screen. userViewModel is created in initData because initView registers observers on
 * it.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.util.ActivityJumper
import app.util.ActivityUserLogoutBinding
import com.module.theme.base.BaseActivity
import app.util.ImageLoader
import app.util.UserPrefs
import com.module.home.R
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import com.module.home.ui.browser.WebBrowserActivity
import com.module.home.ui.user.viewmodel.UserViewModel

class UserLogoutActivity :
    BaseActivity<ActivityUserLogoutBinding>(),
    View.OnClickListener {

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent =
            Intent(context, UserLogoutActivity::class.java)
    }

    lateinit var userViewModel: UserViewModel
    /**
     * Assigned in initView. The isGetLogYzm observer calls start on it, so it must be set before
     * that observer first fires.
     */
    lateinit var timer: CountDownTimer
    lateinit var batteryViewModel: BatteryViewModel
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        setStatusColor(true, resources.getColor(R.color.a))
        batteryViewModel = ViewModelProvider(this).get(BatteryViewModel::class.java)
        batteryViewModel.loadDeviceName(this, true)
        // The number shown here comes from the stored user, and both requests read it from
        // UserPrefs again rather than from this view.
        viewBinding.tvPhone.text = UserPrefs.loadUser().user_phone_number
        viewBinding.ivBack.setOnClickListener(::onCloseClick)
        viewBinding.tvGetCode.setOnClickListener(this)
        viewBinding.btnConfirm.setOnClickListener(this)
        userViewModel.isGetLogYzm.observe(this, Observer { value ->
            if (value) {
                timer.start()
                viewBinding.tvGetCode.isEnabled = false
            }
        })
        // Counts down 30000 ms in 1000 ms steps. onTick shows the whole seconds left, truncated:
        // for example, 29999 ms / 1000 = 29 gives "29秒".
        timer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                viewBinding.tvGetCode.text = (millisUntilFinished / 1000).toString() + "秒"
            }

            // Turns the view back on and restores its label so the user can request another code.
            override fun onFinish() {
                viewBinding.tvGetCode.isEnabled = true
                viewBinding.tvGetCode.text = "获取验证码"
            }
        }
        viewBinding.tvAgreement.text =
            Html.fromHtml("请您务必查看并理解《<a style=\"color:#09F;\" href=\"http://passport.newsportal.example/about/userzhuxiao.html\" target=\"_blank\">账户注销须知</a>》中各条款，\n 注销账户后您的历史评论、帖子、收藏等数据将被清空且无法恢复，请慎重操作！")
        ActivityJumper.bindJump(this, viewBinding.tvAgreement, WebBrowserActivity::class.java)
        // Only a true value has an effect. The saved user is cleared before finish, so no stored
        // user remains after this screen closes.
        userViewModel.isPostLogOut.observe(this, Observer { value ->
            if (value) {
                UserPrefs.clearUser()
                finish()
            }
        })
    }

    private fun onCloseClick(v: View?) {
        finish()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.E1 -> {
                userViewModel.getLogOutYzm(this, UserPrefs.loadUser().user_phone_number.toString())
            }

            R.id.G1 -> {
                // Empty input shows a toast and returns without calling postLogOut.
                if (viewBinding.etCode.text.toString() == "") {
                    showToast("请输入验证码")
                    return
                }
                userViewModel.postLogOut(
                    this, UserPrefs.loadUser().user_phone_number.toString(), viewBinding.etCode.text.toString()
                )
            }
        }
    }

    override fun initBinding(): ActivityUserLogoutBinding = ActivityUserLogoutBinding.inflate(layoutInflater)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the name and avatar are read from the stored user each time the
        // screen returns.
        viewBinding.tvUserName.text = UserPrefs.loadUser().user_Name
        // The random query parameter keeps the avatar from being served from cache
        ImageLoader.with(this)
            .load("https://passport.newsportal.example//comments/getusertouxiang.aspx?uid=" + UserPrefs.loadUser().user_id + "&size=medium&i=" + Math.random())
            .into(viewBinding.ivAvatar)
    }


}
