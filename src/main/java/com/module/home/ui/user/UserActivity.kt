/*
 * Shows the user profile screen: login state with name and avatar, the count and period of battery
 * test settings, the device name, and a battery capacity line. initData creates UserViewModel, and
 * initView then wires click handlers, observers, the charging broadcast receiver and a repeating
 * one-second handler task. onResume refreshes the login and test-setting text each time the screen
 * returns to the foreground. Two sources write the capacity line: charging broadcasts through
 * onChargingUpdate and the repeating task through BatteryUtil, so it shows whichever ran last.
 * onDestroy unregisters the receiver and clears the handler queue so neither outlives the
 * activity.
 */
package com.module.home.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.service.entity.BatteryCharging
import com.module.home.ui.about.AboutUsActivity
import com.module.home.ui.about.FeedBackActivity
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import com.module.home.ui.browser.WebBrowserActivity
import com.module.home.ui.setting.SettingsActivity
import com.module.home.ui.user.viewmodel.UserViewModel
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import app.util.ActivityUserBinding
import app.util.TestSettings
import com.module.theme.base.BaseActivity
import app.util.BatteryUtil
import app.util.ImageLoader
import app.util.IntentUtil
import app.util.UserPrefs

class UserActivity : BaseActivity<ActivityUserBinding>(), View.OnClickListener {
    private lateinit var userViewModel: UserViewModel
    /**
     * Null until registerChargingReceiver runs, so unregisterChargingReceiver skips unregistering
     * when nothing was registered.
     */
    private var receiver: BatteryChargingReceiver? = null
    private lateinit var batteryViewModel: BatteryViewModel
    /**
     * Bound to the main looper, so the repeating capacity task runs on the UI thread and may touch
     * views directly.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Inner class so it can call the activity's onChargingUpdate. Any action other than the update
     * action matches no branch and does nothing.
     */
    inner class BatteryChargingReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "com.kkj.battery.charging_update" -> {
                        // 从 Intent 中获取 BatteryCharging 数据
                        val batteryChargingInfo = IntentUtil.getExtra(
                            it,
                            "KeyBatteryCharging",
                            BatteryCharging::class.java
                        )
                        // A missing or unreadable extra yields null, and the broadcast is then
                        // dropped without touching the UI.
                        batteryChargingInfo?.let { battery ->
                            onChargingUpdate(battery)
                        }
                    }
                }
            }
        }
    }

    private fun registerChargingReceiver() {
        receiver = BatteryChargingReceiver()
        val filter = IntentFilter().apply {
            addAction("com.kkj.battery.charging_update")
            addAction("com.kkj.battery.charging_finish")
        }
        // From API 33 (Tiramisu) on, registering a receiver for non-system broadcasts needs an
        // explicit export flag, which the three-argument overload supplies. Older levels only have
        // the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(receiver, filter)
        }
    }

    private fun unregisterChargingReceiver() {
        receiver?.let {
            unregisterReceiver(it)
        }
    }

    private fun updateTestSettings() {
        // Each of the six numbered test settings that is enabled adds one; for example, settings
        // 1, 3 and 4 enabled gives "3项进行中".
        var count = 0

        if (TestSettings.isEnabled(this, 1)) count++
        if (TestSettings.isEnabled(this, 2)) count++
        if (TestSettings.isEnabled(this, 3)) count++
        if (TestSettings.isEnabled(this, 4)) count++
        if (TestSettings.isEnabled(this, 5)) count++
        if (TestSettings.isEnabled(this, 6)) count++

        viewBinding.tvRunningTests.text = "${count}项进行中"

        // Maps the stored period id to its label. An id that matches none of the branches leaves
        // the previous label text in place.
        when (TestSettings.getTestPeriodId(this)) {
            R.id.w3 -> {
                viewBinding.tvTestPeriod.text = "一个测试周期 >"
            }
            R.id.A3 -> {
                viewBinding.tvTestPeriod.text = "两个测试周期 >"
            }
            R.id.x3 -> {
                viewBinding.tvTestPeriod.text = "1小时电池续航测试 >"
            }
            R.id.z3 -> {
                viewBinding.tvTestPeriod.text = "3小时电池续航测试 >"
            }
            R.id.u3 -> {
                viewBinding.tvTestPeriod.text = "5小时电池续航测试 >"
            }
            R.id.y3 -> {
                viewBinding.tvTestPeriod.text = "到20%电量续航测试 >"
            }
            R.id.v3 -> {
                viewBinding.tvTestPeriod.text = "极限电量续航测试 >"
            }
        }
    }

    override fun initBinding(): ActivityUserBinding {
        return ActivityUserBinding.inflate(layoutInflater)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Assigned here because initView reads userViewModel, so initView relies on initData
        // running first.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

    }

    override fun initView() {
        super.initView()
        setStatusColor(true, resources.getColor(R.color.a))

        batteryViewModel = ViewModelProvider(this).get(BatteryViewModel::class.java)
        // The label is set by the deviceName observer below, not by this call directly.
        batteryViewModel.loadDeviceName(this, true)
        batteryViewModel.deviceName.observe(this){
            viewBinding.tvDeviceName.text = it
        }

        // Registered in initView and paired with unregisterChargingReceiver in onDestroy.
        registerChargingReceiver()

        viewBinding.run {
            ivBack.setOnClickListener {
                finish()
            }

            rowPrivacyPolicy.setOnClickListener(this@UserActivity)
            rowUserAgreement.setOnClickListener(this@UserActivity)
            ivAvatar.setOnClickListener(this@UserActivity)
            rowAbout.setOnClickListener(this@UserActivity)
            rowSettings.setOnClickListener(this@UserActivity)
            ivSettings.setOnClickListener(this@UserActivity)
            rowVersion.setOnClickListener(this@UserActivity)
            rowLogout.setOnClickListener(this@UserActivity)
            rowFeedback.setOnClickListener(this@UserActivity)
        }
        userViewModel.run {
            // On a successful quit, this requests removal of the QQ authorization, then clears the
            // stored user and resets the name and avatar locally. The listener callbacks are
            // empty, so the local reset happens whatever the authorization request reports.
            isQuitSuc.observe(this@UserActivity) {
                if (it) {
                    UMShareAPI.get(this@UserActivity).deleteOauth(
                        this@UserActivity,
                        SHARE_MEDIA.QQ,
                        object : UMAuthListener {
                            override fun onStart(platform: SHARE_MEDIA?) {
                            }

                            override fun onComplete(
                                platform: SHARE_MEDIA?,
                                action: Int,
                                data: MutableMap<String, String>?
                            ) {
                            }

                            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                            }

                            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                            }
                        })
                    UserPrefs.clearUser()
                    viewBinding.tvUserName.text = "暂未登录"
                    ImageLoader.with(this@UserActivity)
                        .placeholder(R.mipmap.k)
                        .into(viewBinding.ivAvatar)
                }
            }
        }

        // Started once per activity. The runnable reposts itself until onDestroy clears the
        // handler.
        startCounter()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.k4 -> {
                // Branches that need an account check login first and send the user to
                // LoginActivity otherwise.
                if (UserPrefs.isLoggedIn()) {
                    startActivity(UserIconActivity.createIntent(this@UserActivity))
                } else {
                    startActivity(LoginActivity.createIntent(this@UserActivity))
                }
            }

            R.id.e2 -> {
                if (UserPrefs.isLoggedIn()) {
                    FeedBackActivity.start(this@UserActivity)
                } else {
                    startActivity(LoginActivity.createIntent(this@UserActivity))
                }
            }

            R.id.L1 -> {
            }

            // Two different views lead to the same settings screen.
            R.id.w2, R.id.x2 -> {
                startActivity(SettingsActivity.createIntent(this@UserActivity))
            }

            R.id.a -> {
                startActivity(AboutUsActivity.createIntent(this@UserActivity))
            }

            R.id.v2 -> {
                // The address is a fixed base joined with a path from string resources, and the
                // page title also comes from resources.
                WebBrowserActivity.open(
                    this,
                    "https://passport.vendor.example/" + getString(R.string.privacy_policy_path),
                    getString(R.string.privacy_policy_title)
                )
            }

            R.id.u2 -> {
                WebBrowserActivity.open(
                    this,
                    "https://passport.vendor.example/" + getString(R.string.user_agreement_path),
                    getString(R.string.K)
                )
            }

            R.id.Z2 -> {
                // The dialog goes through the view model, and a confirmed quit comes back through
                // the isQuitSuc observer set up in initView.
                userViewModel.showQuitUserInfoDialog(this)
            }

            R.id.B2 -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterChargingReceiver()
        // Passing null removes every pending callback, which stops the self-reposting capacity
        // task; without it the runnable would keep writing to views after destruction.
        handler.removeCallbacksAndMessages(null)
        batteryViewModel.batteryChange.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so returning from LoginActivity, UserIconActivity or a logout
        // shows the current account.
        if (UserPrefs.isLoggedIn()) {
            viewBinding.rowLogout.visibility = View.VISIBLE
            viewBinding.tvUserName.text = UserPrefs.loadUser().user_Name
            // The random query value, for example "&i=0.4137", makes the avatar address differ on
            // every resume.
            ImageLoader.with(this)
                .load("https://passport.vendor.example//comments/getusertouxiang.aspx?uid=" + UserPrefs.loadUser().user_id + "&size=medium&i=" + Math.random())
                .into(viewBinding.ivAvatar)
        } else {
            viewBinding.rowLogout.visibility = View.GONE
            viewBinding.tvUserName.text = ""
            ImageLoader.with(this)
                .placeholder(R.mipmap.k)
                .into(viewBinding.ivAvatar)
        }

        // Runs on each resume, so changes made in SettingsActivity show when the user returns.
        updateTestSettings()
    }

    private fun onChargingUpdate(charging: BatteryCharging) {
        showCapacity(charging)
    }

    private fun showCapacity(charging: BatteryCharging) {
        // batteryCapacity is converted to Long before it is formatted into the string resource.
        viewBinding.tvBatteryCapacity.text = getString(R.string.X, charging.batteryCapacity.toLong())
    }

    private fun startCounter() {
        // The first run comes one second after initView, and each run schedules the next 1000 ms
        // later, so the design capacity is rewritten once a second.
        handler.postDelayed(object : Runnable {
            override fun run() {
                viewBinding.tvBatteryCapacity.text =
                    getString(R.string.X, BatteryUtil.getInstance(this@UserActivity).designCapacity)
                handler.postDelayed(this, 1000)
            }
        }, 1000)
    }

    companion object {
        @JvmStatic
        fun createIntent(pContext: Context): Intent =
            Intent(pContext, UserActivity::class.java)

    }
}
