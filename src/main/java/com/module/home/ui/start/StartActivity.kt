/*
 * Start screen that holds the user behind the privacy-policy dialog and a permission request
 * before the app's modules are set up. loadData records startTime. The first window-focus gain
 * calls checkPermissions, whose permission result leads to initAll. initAll initialises modules
 * when needed, ensures a UDID and calls scheduleStart, which posts message 0 to the StartHandler
 * no sooner than two seconds after startTime. The handler is attached in onResume, detached in
 * onPause and cleared in onDestroy. openBatteryActivity marks the app launched, opens
 * BatteryActivity and closes this screen. Back presses are swallowed.
 */
package com.module.home.ui.start

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.module.home.BatteryDogsApplication
import com.module.home.R
import com.module.home.ui.battery.BatteryActivity
import com.module.home.ui.start.viewmodel.StartViewModel
import com.module.theme.permission.FeatureType
import com.module.theme.permission.PermissionViewModel
import kotlin.jvm.internal.FunctionAdapter
import app.util.ActivityStartBinding
import com.module.theme.base.BaseActivity
import app.util.Logger
import app.util.PrivacyPolicyDialogHelper
import app.util.StartHandler

/**
 *描  述: 启动页面
 */
class StartActivity : BaseActivity<ActivityStartBinding>() {
    /**
     * Guards onWindowFocusChanged so the permission flow starts only on the first focus gain, not
     * on each later one.
     */
    private var initialized: Boolean = false
    private var handler: StartHandler? = null
    /**
     * Set in loadData. scheduleStart measures the two-second minimum from this value.
     */
    private var startTime = 0L
    private lateinit var startViewModel: StartViewModel
    override fun initBinding(): ActivityStartBinding {
        return ActivityStartBinding.inflate(layoutInflater)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        handler = StartHandler()
        this.viewModelPermission =
            ViewModelProvider(this).get(PermissionViewModel::class.java)
        startViewModel = ViewModelProvider(this).get(StartViewModel::class.java)
        startViewModel.getIsPostStartLog().observe(this, ObserverWrapper(function = {

        }))
    }

    override fun loadData(bundle: Bundle?) {
        super.loadData(bundle)
        startTime = System.currentTimeMillis()
    }

    override fun needBackPressed(): Boolean {
        return true
    }

    override fun fullScreen(): Boolean {
        return true
    }

    override fun onDestroy() {
        PrivacyPolicyDialogHelper.dialog?.dismiss()
        viewModelPermission?.permissionsResultEvent?.removeObservers(this)
        // A null token removes every pending callback and message, including a delayed message 0,
        // so none is delivered after destruction.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed, so it cannot leave the start screen.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


    override fun onPause() {
        super.onPause()
        // Pairs with attach in onResume, so the handler is given this activity only between resume
        // and pause.
        handler?.detach()
    }

    override fun onResume() {
        super.onResume()
        handler?.attach(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !initialized) {
            Logger.log(className, "onWindowFocusChanged() init:")
            initialized = true
            // Type 0 takes the else branch of initAll, which initialises modules only if the
            // application reports it has not been initialised.
            checkPermissions(0)
        }
    }

    fun checkPermissions(type: Int) {
        Logger.log(className, "checkPermissions -> showPrivacyPolicyDialog")
        // When the helper returns true, the permission request is skipped here and the method
        // returns early.
        if (PrivacyPolicyDialogHelper.showFromActivity(this)) {
            return
        }
        Logger.log(className, "checkPermissions -> showPermissions")
        viewModelPermission?.requestPermissions(
            this, viewBinding.root,
            FeatureType.START
        )
        // The observer is registered after the request is made. Each result event runs
        // onPermissionsReady with the type captured here.
        viewModelPermission?.permissionsResultEvent?.observe(this, ObserverWrapper(function = {
            onPermissionsReady(type)
        }))
    }


    private fun onPermissionsReady(type: Int) {
        initAll(type)
    }

    fun initAll(type: Int) {
        // Type 1 always calls initModules(true). Every other type calls it only when
        // isInitialized() is false.
        when (type) {
            1 -> {
                Logger.log(className, "initAll() initLocal : 1")
                (application as BatteryDogsApplication).initModules(true)
            }

            else -> {
                if (!BatteryDogsApplication.isInitialized()) {
                    Logger.log(className, "initAll() initLocal : 2")
                    (application as BatteryDogsApplication).initModules(true)
                }
            }
        }
        startViewModel.ensureUdid(this)
        scheduleStart()
    }

    /** Opens the next screen no earlier than two seconds after [loadData]. */
    @Synchronized
    fun scheduleStart() {
        // Example: permissions ready 500 ms after loadData gives 1500, so the message is delayed
        // 1500 ms. At 2300 ms the value is -300, so the message is sent at once.
        val earliest = 2000 - (System.currentTimeMillis() - startTime)
        if (earliest > 0) {
            handler?.sendEmptyMessageDelayed(0, earliest)
        } else {
            handler?.sendEmptyMessage(0)
        }
    }

    fun openBatteryActivity() {
        // The application is marked launched before BatteryActivity starts. finish removes the
        // start screen so it is not returned to.
        BatteryDogsApplication.setLaunched(true)
        startActivity(BatteryActivity.createIntent(this))
        overridePendingTransition(R.anim.enter, R.anim.exit)
        finish()
    }

    /**
     * Adapts a lambda to a LiveData Observer and implements FunctionAdapter, so equals and
     * hashCode delegate to the wrapped function. Two wrappers are equal only when their functions
     * are equal.
     */
    private class ObserverWrapper(private val function: (event: Any?) -> Unit) :
        Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int = getFunctionDelegate().hashCode()
        override fun onChanged(p0: Any?) {
            function.invoke(p0)
        }


    }
}
