/*
 * Runs runtime permission requests for one feature at a time. requestPermissions resets the shared
 * state and checks a stored per-feature flag. If the flag is not set, it loads the feature's
 * permission list into pendingPermissions and calls checkPermission. checkPermission handles only
 * the head of that list: it either records a grant at once and recurses, or it requests the
 * permission, adds a tip view and waits for a dismiss event. results, pendingPermissions and
 * currentIndex are shared by these calls, so one walk should end before requestPermissions is
 * called again.
 */
package com.module.theme.permission

import android.Manifest
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.module.theme.util.SingleLiveEvent
import app.util.BaseViewModel
import app.util.FeaturePermissions
import app.util.PermissionHelper
import com.kkj.battery.R
import app.util.UserPreferences

/**
 * Walks a feature's permission list one entry at a time, showing a tip view per request, and posts
 * the collected results through permissionsResultEvent.
 */
class PermissionViewModel : BaseViewModel() {
    /**
     * One entry is added per finished step, and the same list object is posted every time.
     * requestPermissions clears it when a new walk starts.
     */
    var results = ArrayList<PermissionResult>()
    /**
     * The front entry is the next one handled. The list shrinks from the front as steps finish.
     */
    var pendingPermissions: Array<String> = arrayOf()
    /**
     * Stamped into each recorded result. It is reset to 0 per walk and incremented before each
     * recursive step, so a notification step followed by a storage step records indices 0 and 1.
     */
    private var currentIndex = 0

    /**
     * Fires when the list runs out, when the walk stops early on an unknown permission or an
     * exception, or right away when nothing needs asking.
     */
    val permissionsResultEvent by lazy {
        SingleLiveEvent<ArrayList<PermissionResult>>()
    }

    /**
     * Posting a Boolean here removes the notification tip, records that Boolean as the step's
     * result and moves the walk on.
     */
    val dismissNotificationPermissionTip by lazy {
        SingleLiveEvent<Boolean>()
    }

    val dismissStoragePermissionTip by lazy {
        SingleLiveEvent<Boolean>()
    }

    /**
     * The default values (index 0, empty name, granted) are the placeholder result used on every
     * path that asks for nothing.
     */
    data class PermissionResult(
        var index: Int = 0,
        var permissionName: String = "",
        var result: Boolean = true
    )

    /**
     * Returns as soon as it has registered an observer. In that case the rest of the walk
     * continues inside the observer once the matching dismiss event is posted.
     */
    private fun checkPermission(activity: AppCompatActivity, viewRoot: ViewGroup, featureType: FeatureType) {
        try {
            if (pendingPermissions.isEmpty()) {
                results.add(PermissionResult())
                permissionsResultEvent.postValue(results)
                return
            }

            // Only the head entry is examined. Any permission not matched below ends the walk.
            when (pendingPermissions[0]) {
                Manifest.permission.POST_NOTIFICATIONS -> {
                    // Below API 33 notifications need no runtime grant: the step ends as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionHelper.isGranted(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                            PermissionHelper.requestPermissions(activity, NOTIFICATION_REQUEST_CODE, Manifest.permission.POST_NOTIFICATIONS)

                            val tipView = activity.layoutInflater.inflate(R.layout.permission_tip, null, false)
                            tipView.findViewById<TextView>(R.id.tip_title).text = activity.getString(R.string.notification_tip_title)
                            tipView.findViewById<TextView>(R.id.tip_message).text = when (featureType) {
                                FeatureType.TEST, FeatureType.MAIN -> activity.getString(R.string.notification_tip_message)
                                else -> activity.getString(R.string.notification_tip_message)
                            }

                            tipView.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            viewRoot.addView(tipView)

                            // The observer is tied to the activity's lifecycle and captures this
                            // step's tipView. It is removed after one delivery, so the next step's
                            // observer is the only one that reacts to a later post.
                            dismissNotificationPermissionTip.observe(activity) {
                                viewRoot.removeView(tipView)
                                pendingPermissions = pendingPermissions.drop(1).toTypedArray()
                                results.add(PermissionResult(
                                    currentIndex,
                                    Manifest.permission.POST_NOTIFICATIONS,
                                    it
                                ))

                                // Completion is posted before the observer is removed. Otherwise
                                // the walk recurses with the next head entry.
                                if (pendingPermissions.isEmpty()) {
                                    permissionsResultEvent.postValue(results)
                                }

                                dismissNotificationPermissionTip.removeObservers(activity)
                                if (pendingPermissions.isNotEmpty()) {
                                    currentIndex++
                                    checkPermission(activity, viewRoot, featureType)
                                }
                            }
                        } else {
                            pendingPermissions = pendingPermissions.drop(1).toTypedArray()
                            results.add(PermissionResult(currentIndex, Manifest.permission.POST_NOTIFICATIONS, true))

                            if (pendingPermissions.isEmpty()) {
                                permissionsResultEvent.postValue(results)
                            } else {
                                currentIndex++
                                checkPermission(activity, viewRoot, featureType)
                            }
                        }
                }

                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    // Only the write permission is checked, even when the head entry is the read
                    // permission.
                    if (!PermissionHelper.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionHelper.requestPermissions(activity, STORAGE_REQUEST_CODE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)

                        val tipView = activity.layoutInflater.inflate(R.layout.permission_tip, null, false)
                        tipView.findViewById<TextView>(R.id.tip_title).text = activity.getString(R.string.storage_tip_title)
                        tipView.findViewById<TextView>(R.id.tip_message).text = when (featureType) {
                            FeatureType.SAVE -> activity.getString(R.string.storage_tip_message)
                            else -> activity.getString(R.string.storage_tip_message)
                        }

                        tipView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        viewRoot.addView(tipView)

                        dismissStoragePermissionTip.observe(activity) {
                            viewRoot.removeView(tipView)
                            // Read and write storage are requested together, so both entries are consumed
                            pendingPermissions = if (pendingPermissions.size > 1) {
                                // For example, [READ, WRITE, POST_NOTIFICATIONS] becomes
                                // [POST_NOTIFICATIONS]. A single remaining entry is dropped alone.
                                pendingPermissions.drop(2).toTypedArray()
                            } else {
                                pendingPermissions.drop(1).toTypedArray()
                            }
                            results.add(PermissionResult(
                                currentIndex,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                it
                            ))

                            if (pendingPermissions.isEmpty()) {
                                permissionsResultEvent.postValue(results)
                            }

                            dismissStoragePermissionTip.removeObservers(activity)
                            if (pendingPermissions.isNotEmpty()) {
                                currentIndex++
                                checkPermission(activity, viewRoot, featureType)
                            }
                        }
                    } else {
                        // The already-granted path consumes entries by the same rule and records
                        // the write permission as granted.
                        pendingPermissions = if (pendingPermissions.size > 1) {
                            pendingPermissions.drop(2).toTypedArray()
                        } else {
                            pendingPermissions.drop(1).toTypedArray()
                        }
                        results.add(PermissionResult(currentIndex, Manifest.permission.WRITE_EXTERNAL_STORAGE, true))

                        if (pendingPermissions.isEmpty()) {
                            permissionsResultEvent.postValue(results)
                        } else {
                            currentIndex++
                            checkPermission(activity, viewRoot, featureType)
                        }
                    }
                }

                else -> {
                    // Removes the unknown entry and posts the results, without visiting any
                    // entries that remain.
                    pendingPermissions = pendingPermissions.drop(1).toTypedArray()
                    results.add(PermissionResult())
                    permissionsResultEvent.postValue(results)
                }
            }
        } catch (e: Throwable) {
            // Any throwable from inflating, requesting or checking ends the walk with a default
            // granted entry.
            results.add(PermissionResult())
            permissionsResultEvent.postValue(results)
        }
    }

    /**
     * Returns true when results were posted at once, either because the stored flag was set or
     * because the device is at or below API 22. Returns false when a walk has started and results
     * arrive later through permissionsResultEvent.
     */
    fun requestPermissions(
        activity: AppCompatActivity,
        viewRoot: ViewGroup,
        featureType: FeatureType
    ): Boolean {
        currentIndex = 0
        results.clear()

        // LOLLIPOP_MR1 is API 22. Runtime permission grants exist only from API 23 on, so older
        // devices skip straight to a granted result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            val sp = UserPreferences.holder.get(activity)
            // The key joins keyPrefix() and the feature's enum name with an underscore, so each
            // feature has its own flag.
            if (sp.getBoolean("${keyPrefix()}_${featureType.name}", false)) {
                results.add(PermissionResult())
                permissionsResultEvent.postValue(results)
                return true
            }

            pendingPermissions = FeaturePermissions.permissionsFor(featureType)
            // This call may return while a tip is still waiting for its dismiss event. The flag
            // below is therefore written before the user has answered.
            checkPermission(activity, viewRoot, featureType)

            when (featureType) {
                FeatureType.SAVE, FeatureType.TEST -> {
                    // For SAVE and TEST, the flag stores whether every permission is granted right
                    // now. If that is false, the next call walks the list again. Other features
                    // are marked true unconditionally and so go straight to a granted result on
                    // later calls.
                    val allGranted = PermissionHelper.allGranted(activity, *FeaturePermissions.permissionsFor(featureType))
                    UserPreferences.holder.get(viewRoot.context)
                        .putBoolean("${keyPrefix()}_${featureType.name}", allGranted)
                }
                else -> {
                    UserPreferences.holder.get(viewRoot.context)
                        .putBoolean("${keyPrefix()}_${featureType.name}", true)
                }
            }
            return false
        }

        results.add(PermissionResult())
        permissionsResultEvent.postValue(results)
        return true
    }

    /**
     * These are the request codes handed to PermissionHelper.requestPermissions: one for the
     * notification step and one for the storage step.
     */
    companion object {
        const val NOTIFICATION_REQUEST_CODE = 8738
        const val STORAGE_REQUEST_CODE = 13107
        const val MEDIA_REQUEST_CODE = 17476
        const val FALLBACK_REQUEST_CODE = 21845
    }
}
