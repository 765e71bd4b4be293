/*
 * Exercises PermissionViewModel's notification-permission walk from a bare BaseActivity whose
 * binding is one FrameLayout, so the tip views the walk adds can be found in that root. Every
 * request and every answer idles the main looper, so posted UI work and LiveData delivery have run
 * before the asserts. Each value of permissionsResultEvent is copied into results, so a later
 * change to the posted list cannot alter what was recorded. The answers go in through the
 * activity's onRequestPermissionsResult with the view model's own request code.
 */
package com.module.theme.permission

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.kkj.battery.R
import com.module.theme.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionViewModelTest {
    /** A screen that asks the way the app's screens do: the walk's tips go into its root. */
    class HostActivity : BaseActivity<ViewBinding>() {
        override fun initBinding(): ViewBinding {
            val root = FrameLayout(this)
            // ViewBinding has a single method, so a lambda that returns the root serves as the
            // binding.
            return ViewBinding { root }
        }

        override fun initData(savedInstanceState: android.os.Bundle?) {
            // ViewModelProvider scopes the view model to this activity; the test reads that same
            // instance back from viewModelPermission.
            viewModelPermission = ViewModelProvider(this)[PermissionViewModel::class.java]
        }
    }

    private lateinit var activity: HostActivity
    private lateinit var root: FrameLayout
    private lateinit var viewModel: PermissionViewModel
    private val results = ArrayList<List<PermissionViewModel.PermissionResult>>()

    @Before
    fun setUp() {
        // setup() takes the activity through its lifecycle to visible before viewModelPermission
        // is read below.
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        root = activity.viewBinding.root as FrameLayout
        viewModel = activity.viewModelPermission!!
        // The activity is the owner and is resumed, so the observer is active and gets each posted
        // value.
        viewModel.permissionsResultEvent.observe(activity) { results.add(ArrayList(it)) }
    }

    private fun request(type: FeatureType): Boolean =
        viewModel.requestPermissions(activity, root, type).also { shadowOf(Looper.getMainLooper()).idle() }

    private fun answer(result: Int) {
        // Acts as the system's reply: the request code the view model asked with, one permission
        // and one result.
        activity.onRequestPermissionsResult(
            PermissionViewModel.NOTIFICATION_REQUEST_CODE,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            intArrayOf(result)
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startAsksWithATipOnceAndThenPassesStraightThrough() {
        // false: the walk is waiting for the user, so no result has been posted yet.
        assertFalse(request(FeatureType.START))
        // Robolectric records the last requestPermissions call, which shows what the system dialog
        // would have asked.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(PermissionViewModel.NOTIFICATION_REQUEST_CODE, asked.requestCode)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        assertEquals(
            activity.getString(R.string.notification_tip_title),
            root.findViewById<TextView>(R.id.tip_title).text.toString()
        )
        assertTrue(results.isEmpty())

        answer(PackageManager.PERMISSION_DENIED)
        // The answer takes the tip off the root again.
        assertNull(root.findViewById(R.id.tip_title))
        // A single result with false for the denied permission.
        assertEquals(
            listOf(listOf(PermissionViewModel.PermissionResult(0, Manifest.permission.POST_NOTIFICATIONS, false))),
            results
        )

        // Asked once: the stored flag skips the walk even though the permission was denied.
        assertTrue(request(FeatureType.START))
        // The pass-through still posts a result, the default PermissionResult.
        assertEquals(2, results.size)
        assertEquals(PermissionViewModel.PermissionResult(), results.last().single())
    }

    @Test
    fun testIsAskedAgainUntilTheNotificationPermissionIsGranted() {
        assertFalse(request(FeatureType.TEST))
        answer(PackageManager.PERMISSION_DENIED)
        // Still not granted, so TEST asks again and returns false.
        assertFalse(request(FeatureType.TEST))
        answer(PackageManager.PERMISSION_GRANTED)

        // Answering GRANTED through the callback leaves the app's permission state unchanged, so
        // the grant is set here for the next check to find.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertFalse(request(FeatureType.TEST))
        // The request that finds the permission granted posts true yet still returns false; only
        // the request after it passes straight through.
        assertEquals(PermissionViewModel.PermissionResult(0, Manifest.permission.POST_NOTIFICATIONS, true), results.last().single())
        assertTrue(request(FeatureType.TEST))
    }
}
