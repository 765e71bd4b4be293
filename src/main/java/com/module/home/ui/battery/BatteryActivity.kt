/*
 * Hosts the battery screen, showing a charging fragment while the device charges and a durability
 * fragment otherwise; each swap stops the other mode's running test service. In loadData the
 * activity registers with BatteryUtil under its class name, so each battery intent reaches
 * onIntentReceived, which rechecks the charging state and posts to batteryChange. onDestroy
 * removes that listener. BatteryViewModel holds the charging flag and the test LiveData: start and
 * stop events toggle keep-screen-on, and a permission-check request goes to PermissionViewModel,
 * whose result is posted back as batteryTestStartPermissionFinished.
 */
package com.module.home.ui.battery

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.util.ActivityBatteryBinding
import app.util.BatteryUtil
import app.util.ImageLoader
import app.util.Logger
import app.util.ScreenUtils
import app.util.StringUtils
import app.util.SystemInfo
import app.util.UserPreferences
import app.util.UserPrefs
import com.module.home.R
import com.module.home.service.BatteryChargingService
import com.module.home.service.BatteryDurabilityTestService
import com.module.home.ui.battery.fragment.BatteryChargingFragment
import com.module.home.ui.battery.fragment.BatteryDurabilityFragment
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import com.module.home.ui.user.UserActivity
import com.module.theme.base.BaseActivity
import com.module.theme.permission.FeatureType
import com.module.theme.permission.PermissionViewModel

class BatteryActivity : BaseActivity<ActivityBatteryBinding>(), BatteryUtil.IntentListener {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BatteryActivity::class.java)
        }
    }

    var classTag: String = BatteryActivity::class.java.name

    /**
     * lateinit and assigned in initData, so updateFragment and the other uses only work once
     * initData has run.
     */
    private lateinit var viewModel: BatteryViewModel

    // Shows the charging or durability fragment; without the flag only when the charging state changed
    fun updateFragment(updateFragmentType: Boolean = true) {
        // Example: if the stored flag and BatteryUtil both report charging and the call comes from
        // a broadcast (false), it returns without touching the fragment; passing true always
        // rebuilds it.
        if (this.viewModel.isCharging == BatteryUtil.getInstance(this).charging && !updateFragmentType) return

        // The flag is stored before branching, so the next broadcast compares against this state.
        this.viewModel.isCharging = BatteryUtil.getInstance(this).charging
        if (this.viewModel.isCharging) {
            // Entering charging mode stops a running durability test, so at most one of the two
            // test services is left running here.
            if (BatteryDurabilityTestService.isRunning()) {
                BatteryDurabilityTestService.stop(this)
            }
            // commitAllowingStateLoss lets the swap go through even if a broadcast arrives after
            // the activity state was saved, though such a transaction can be lost on restore.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.b1, BatteryChargingFragment::class.java, Bundle())
                    .commitAllowingStateLoss()
        } else {
            // Leaving charging mode likewise stops a running charging test.
            if (BatteryChargingService.serviceRunning) {
                BatteryChargingService.stopTest(this)
            }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.b1, BatteryDurabilityFragment::class.java, Bundle())
                    .commitAllowingStateLoss()
        }
    }

    private fun onAvatarClick(view: View) {
        startActivity(UserActivity.createIntent(this@BatteryActivity))
    }

    /**
     * The intent itself is not read; only BatteryUtil's current charging state matters.
     */
    override fun onIntentReceived(intent: Intent?) {
        updateFragment(false)
        Logger.debug(getClassName(), "update")
        // Posts the inverse of isTestRunning; the batteryChange observer in initData then stores
        // the posted value back into isTestRunning.
        viewModel.batteryChange.postValue(!viewModel.isTestRunning)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // ViewModelProvider(this) scopes both view models to this activity, so they survive
        // configuration changes.
        viewModel = ViewModelProvider(this).get(BatteryViewModel::class.java)
        viewModelPermission = ViewModelProvider(this).get(PermissionViewModel::class.java)
        viewModel.loadDeviceName(this, true)
        viewModel.batteryChange.observe(this) {
            Logger.debug(getClassName(), "update:: $it")
            viewModel.isTestRunning = it
        }
        viewModel.loadDeviceName(this, false)
        viewModel.batteryTestStart.observe(this) {
            // Keeps the display on during a test; the stop observer below clears it.
            ScreenUtils.setKeepScreenOn(this, true)
        }
        viewModel.batteryTestStop.observe(this) {
            ScreenUtils.setKeepScreenOn(this, false)
        }
        viewModel.batteryTestStartCheckPermission.observe(this) {
            // Instead of starting the test directly, this requests the TEST feature permissions
            // against the root view; the answer arrives through permissionsResultEvent.
            viewModelPermission?.requestPermissions(this, viewBinding.root, FeatureType.TEST)
        }
        viewModelPermission?.permissionsResultEvent?.observe(this@BatteryActivity) {
            // The received value is ignored, so any permission result, granted or not, is
            // forwarded as true.
            viewModel.batteryTestStartPermissionFinished.postValue(true)
        }
    }

    override fun initView() {
        super.initView()
        // true forces the first fragment to be placed whatever the stored charging flag holds.
        updateFragment(true)
        // Builds the capitalized brand, then "-Android", then the OS version; brand "acme" with
        // version "13" gives "Acme-Android13".
        UserPreferences.getInstance(this).put("romVersion", StringUtils.capitalize(Build.BRAND) + "-Android" + SystemInfo.getOsVersion())
        if (UserPrefs.isLoggedIn()) {
            // Math.random() gives each request a different URL, so a loader that caches by URL
            // does not reuse an earlier avatar.
            ImageLoader.with(this).load("https://passport.example//comments/getusertouxiang.aspx?uid=" + UserPrefs.loadUser().user_id + "&size=medium&i=" + Math.random()).into(viewBinding.avatarImage)
        } else {
            viewBinding.avatarImage.setImageResource(R.drawable.S)
        }
        // The view argument is passed through but not used; every tap opens the user screen.
        viewBinding.avatarImage.setOnClickListener { onAvatarClick(it) }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        // Registered under the class name as key; onDestroy removes it with the same key.
        BatteryUtil.getInstance(this).addListener(getClassName(), this)
    }

    override fun onDestroy() {
        viewModel.batteryChange.removeObservers(this)
        viewModelPermission?.permissionsResultEvent?.removeObservers(this)
        // Unregistering before super.onDestroy stops BatteryUtil from calling back into a
        // destroyed activity.
        BatteryUtil.getInstance(this).removeListener(getClassName())
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the avatar load from initView so that a login or logout done on another screen
        // shows on return.
        if (UserPrefs.isLoggedIn()) {
            ImageLoader.with(this).load("https://passport.example//comments/getusertouxiang.aspx?uid=" + UserPrefs.loadUser().user_id + "&size=medium&i=" + Math.random()).into(viewBinding.avatarImage)
        } else {
            viewBinding.avatarImage.setImageResource(R.drawable.S)
        }
    }

    override fun initBinding(): ActivityBatteryBinding = ActivityBatteryBinding.inflate(layoutInflater)

}
