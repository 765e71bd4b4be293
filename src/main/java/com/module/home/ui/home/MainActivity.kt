/*
 * Shows the battery's charge percentage and capacity, the device name and any saved test result,
 * and starts the durability test from the button. loadData fills every view at once and runs again
 * on each resume. onBatteryChanged refreshes only the progress ring and percent text between
 * reloads. loadData needs viewModel, which initData sets, so initData has to run first. Each view
 * is reached through the nullable binding, so an update is skipped when the binding is null.
 */
package com.module.home.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.kkj.battery.R
import com.module.commonutil.hardware.BatteryUtil
import com.module.home.service.BatteryDurabilityTestService
import com.module.home.ui.home.viewmodel.MainViewModel
import com.module.home.ui.setting.SettingsActivity
import app.util.ActivityMainBinding
import app.util.NetInfoHelper
import com.module.theme.base.BaseActivity
import app.util.Tracker

class MainActivity : BaseActivity<ActivityMainBinding>(), View.OnClickListener,
    BatteryUtil.OnBatteryChangedListener {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    /**
     * This is lateinit and set in initData, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MainViewModel

    override fun onBatteryChanged(intent: Intent) {
        // The percentage comes from the shared BatteryUtil instance's level and scale, not from
        // the broadcast intent, so it matches the value loadData shows.
        val percent = BatteryUtil.calculatePercent(
            BatteryUtil.getInstance(this).level,
            BatteryUtil.getInstance(this).scale
        )
        viewBinding?.batteryProgress?.setProgress(percent.toFloat())
        viewBinding?.percentText?.text = getString(R.string.unit_percent_with_int, percent)
    }

    override fun initBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun initView() {
        viewBinding?.testButton?.setOnClickListener(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        viewModel.loadDeviceName(viewBinding?.deviceNameText)
        // The result section is only shown once a test result exists
        if (viewModel.hasBatteryLevel(this)) {
            viewBinding?.testButton?.text = getString(R.string.restart_test)
            viewBinding?.resultLayout?.visibility = View.VISIBLE
            // Both result texts come from the view model, which reads them using this activity as
            // the context.
            viewBinding?.batteryLevelText?.text = viewModel.formatBatteryLevel(this)
            viewBinding?.elapsedTimeText?.text = viewModel.formatElapsedTime(this)
        } else {
            viewBinding?.testButton?.text = getString(R.string.start_test)
            viewBinding?.resultLayout?.visibility = View.GONE
        }
        // This repeats the onBatteryChanged calculation so the ring is correct right after a
        // reload, before any battery change reaches the listener.
        val percent = BatteryUtil.calculatePercent(
            BatteryUtil.getInstance(this).level,
            BatteryUtil.getInstance(this).scale
        )
        viewBinding?.batteryProgress?.setProgress(percent.toFloat())
        viewBinding?.percentText?.text = getString(R.string.unit_percent_with_int, percent)
        // The capacity is an integer formatted with the mAh unit string.
        viewBinding?.capacityText?.text =
            getString(R.string.unit_mAh__with_int, BatteryUtil.getInstance(this).capacity)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Only this id starts the test; clicks from any other view match no branch and do
            // nothing.
            R.id.testStart -> {
                BatteryDurabilityTestService.startTest(this)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_activity_main, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_main_settings -> {
                startActivity(SettingsActivity.createIntent(this))
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onPrepareOptionsMenu(pMenu: Menu): Boolean {
        val settingsMenu = pMenu.findItem(R.id.action_main_settings)
        // The settings item is forced visible each time the menu is prepared; onStart invalidates
        // the menu so this runs again.
        settingsMenu.isVisible = true
        return true
    }

    override fun onResume() {
        super.onResume()
        // Registering on every resume makes this activity the current listener on the shared
        // BatteryUtil instance.
        BatteryUtil.getInstance(this).setBatteryChangedListener(this)
        Tracker.track(
            this,
            6,
            NetInfoHelper.isNetworkSupported(this)
        )
        // Passing null reloads every view, so the results and battery values are current after
        // returning to this screen.
        loadData(null)
    }

    override fun onStart() {
        super.onStart()
        invalidateOptionsMenu()
    }
}
