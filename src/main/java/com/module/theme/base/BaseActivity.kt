/*
 * Base activity for screens backed by a ViewBinding: onCreate applies window mode before
 * super.onCreate, inflates the binding, sets up status bar and toolbar, then calls the subclass
 * hooks initData, initView and loadData in that order. Subclasses choose behaviour by overriding
 * the boolean hooks and supplying initBinding. BaseApplication.activityCount is raised in
 * initLibrary and lowered in onDestroy, so it tracks live instances. Permission results are
 * forwarded to viewModelPermission as LiveData posts, and back presses go to handleBackPressed
 * only when needBackPressed is true.
 */
package com.module.theme.base

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import util.ColorHelper
import util.LayoutHelper
import app.util.Logger
import util.RefreshHelper
import util.ScreenHelper
import util.SharedValue
import util.StatusBarHelper
import util.ThemeUtils
import app.util.ToastHelper
import app.util.UserPreferences
import util.WindowHelper
import com.kkj.battery.R
import com.module.theme.permission.PermissionViewModel
import kotlin.system.exitProcess

/**
 * Base Android Activity
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {
    var toolbar: Toolbar? = null
    /**
     * This class never assigns it; while it stays null, permission results are dropped.
     */
    @JvmField
    var viewModelPermission: PermissionViewModel? = null
    @JvmField
    var fragmentManager: FragmentManager? = null
    /**
     * Assigned in onCreate right after super.onCreate; reading viewBinding or getViewBinding
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var vb: T

    open fun showToolBar(): Boolean = true

    /**
     * Only checked when fullScreen() is false, as is hideNavigation().
     */
    open fun fullLayout(): Boolean = false

    open fun fullScreen(): Boolean = false

    open fun hideNavigation(): Boolean = false

    open fun getClassName(): String {
        return this.javaClass.simpleName
    }

    /** getClassName() in the property form Kotlin screens read. */
    val className: String
        /**
         * The JvmName keeps this getter from clashing with the getClassName() method on the JVM.
         */
        @JvmName("classNameProperty") get() = getClassName()

    /**
     * Colors the action bar with the theme's colorPrimary, or 0 (transparent) when the attribute
     * does not resolve.
     */
    open fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            val colorDrawable = ColorDrawable(getColorByAttrName())
            actionBar.setBackgroundDrawable(colorDrawable)
        }
    }

    abstract fun initBinding(): T

    open fun initData(savedInstanceState: Bundle?) {
    }

    open fun initView() {
    }

    /**
     * Load Data for first run Activity
     */
    open fun loadData(savedInstanceState: Bundle?) {
    }

    /**
     * Window flags are applied before super.onCreate and setContentView so they take effect on the
     * first layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (fullScreen()) {
            StatusBarHelper.setFullScreen(this)
        } else {
            if (fullLayout()) {
                LayoutHelper.setFullLayout(this)
            }
            if (hideNavigation()) {
                StatusBarHelper.hideNavigationBar(this)
            }
        }

        if (needTestingArgs()) {
            applyTestSettings()
        }

        super.onCreate(savedInstanceState)
        vb = initBinding()
        setContentView(vb.root)
        // Three cases: full screen shows no toolbar; full layout shows the toolbar but leaves the
        // status color alone; the normal layout sets the status color, then the toolbar.
        if (fullScreen() || fullLayout()) {
            if (fullLayout() && showToolBar()) {
                initToolbar()
            }
        } else if (showToolBar()) {
            setStatusColor()
            initToolbar()
        }

        // initLibrary runs before the hooks, so the activity counter is raised even if a hook
        // throws.
        initLibrary()
        registerBackPressedCallback()
        initData(savedInstanceState)
        initView()
        loadData(savedInstanceState)
    }

    override fun onNavigateUp(): Boolean {
        return onSupportNavigateUp()
    }

    override fun onDestroy() {
        BaseApplication.activityCount = BaseApplication.activityCount - 1
        if (needBackPressed()) {
            // Only removed when registered; reading the lazy property otherwise would create an
            // unused callback.
            mBackPressedCallback.remove()
        }
        if (needTestingArgs()) {
            // Writes back the brightness stored under OldScreenBrightness in the _Test
            // preferences, or the current brightness if none is stored.
            saveOldBrightness()
        }
        super.onDestroy()
    }

    /**
     * Up navigation goes through the back dispatcher, so a registered mBackPressedCallback handles
     * it as well.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // True if any entry is granted; an empty array, as on a cancelled request, gives false.
        val isPermissionGranted = grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            PermissionViewModel.NOTIFICATION_REQUEST_CODE -> {
                viewModelPermission?.dismissNotificationPermissionTip?.postValue(isPermissionGranted)
            }

            PermissionViewModel.STORAGE_REQUEST_CODE -> {
                viewModelPermission?.dismissStoragePermissionTip?.postValue(isPermissionGranted)
            }
        }
    }

    fun getViewBinding(): T {
        return vb
    }

    /** getViewBinding() in the property form Kotlin screens read. */
    val viewBinding: T
        @JvmName("viewBindingProperty") get() = vb

    /**
     * With resolveRefs true, a color attribute yields its final ARGB value in data; 0 means
     * unresolved.
     */
    open fun getColorByAttrName(resId: Int = androidx.appcompat.R.attr.colorPrimary): Int {
        val typedValue = TypedValue()
        if (theme.resolveAttribute(resId, typedValue, true)) {
            return typedValue.data
        }
        return 0
    }

    open fun initLibrary() {
        BaseApplication.activityCount = BaseApplication.activityCount + 1
    }

    open fun killProcess() {
        try {
            System.gc()
            exitProcess(0)
        } catch (e: Exception) {
            Logger.warn(getClassName(), "exit", e)
        }
    }

    open fun needBackPressed(): Boolean = false

    /**
     * Process-wide holder; this class neither reads nor writes value.
     */
    object SharedHolder {
        var value: SharedValue? = null
    }

    /**
     * Created on first access and enabled from the start.
     */
    val mBackPressedCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }
    }

    open fun handleBackPressed() {

    }

    fun registerBackPressedCallback() {
        if (needBackPressed()) {
            // Binding to this lifecycle owner also removes the callback automatically on destroy.
            onBackPressedDispatcher.addCallback(this, mBackPressedCallback)
        }
    }

    /**
     * Testing Section
     */

    open fun needTestingArgs(): Boolean = false

    fun saveOldBrightness() {
        val instance = UserPreferences.getInstance(this, "_Test")
        ScreenHelper.setBrightness(this, instance.getInt("OldScreenBrightness", ScreenHelper.getBrightness(this)))
    }

    fun applyTestSettings() {
        // Sets brightness to 100, unspecified orientation and a 60 Hz refresh rate.
        ScreenHelper.setBrightness(this, 100)
        WindowHelper.setMode(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        RefreshHelper.setRefreshRate(this, 60.0f)
    }

    /**
     * On API 30+ only the light-icon appearance changes, and only in a light theme; on API 23–29
     * the legacy flags are used; below 23 only the color is set.
     */
    open fun setStatusColor(isLightColor: Boolean = false, statusColorRes: Int = 0) {
        try {
            val w = window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val isDarkTheme = ThemeUtils.isDarkTheme(this)
                if (!isDarkTheme) {
                    WindowCompat.getInsetsController(w, w.decorView)?.isAppearanceLightStatusBars =
                        isLightColor
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                if (isLightColor) {
                    @Suppress("DEPRECATION")
                    w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    @Suppress("DEPRECATION")
                    w.decorView.systemUiVisibility =
                        w.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }

            // A positive statusColorRes wins; otherwise setStatusColor(true) uses colorBackground
            // and setStatusColor() uses colorPrimary.
            w.statusBarColor = if (statusColorRes > 0) {
                ColorHelper.getColor(this, statusColorRes)
            } else {
                if (isLightColor) {
                    getColorByAttrName(android.R.attr.colorBackground)
                } else {
                    getColorByAttrName(androidx.appcompat.R.attr.colorPrimary)
                }
            }
        } catch (e: Exception) {
            // Any failure while styling the window is logged and does not stop onCreate.
            Logger.error(getClassName(), "", e)
        }
    }

    fun showToast(msg: String) {
        ToastHelper.show(this, msg)
    }
}
