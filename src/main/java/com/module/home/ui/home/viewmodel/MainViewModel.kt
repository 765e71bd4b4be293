/*
 * Formats battery-test readings and resolves a device display name for a view. The formatting
 * methods read the level drop and test duration from BatteryDurabilityTestService, and return
 * fixed fallback strings when no context is given. loadDeviceName launches updateDeviceInfo in
 * viewModelScope and shows the first entry's deviceName in the TextView, or Build.MODEL when there
 * is none. updateDeviceInfo writes a preference entry keyed by the build fingerprint after a
 * successful fetch, and reads that entry in every other case.
 */
package com.module.home.ui.home.viewmodel

import android.content.Context
import android.os.Build
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.module.home.R
import com.module.home.service.BatteryDurabilityTestService
import com.module.network.api.ApiClientOfCheckApi
import com.module.network.entity.devices.DeviceInfo
import app.util.AppApi
import app.util.CPUUtil
import app.util.JsonUtil
import app.util.Logger
import app.util.UserPreferences
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    companion object {
        val TAG: String = MainViewModel::class.java.simpleName
    }

    fun hasBatteryLevel(context: Context?): Boolean {
        // A drop of zero or less counts as no level, so a test that has not yet lost any percent
        // reports false.
        return context != null && BatteryDurabilityTestService.getBatteryLevelDrop(context) > 0
    }

    fun formatElapsedTime(context: Context?): String {
        if (context != null) {
            // The duration is divided by 1000, so it is treated as milliseconds. For example,
            // 3,725,000 gives 3725 s, which is 1 h 2 min 5 s and uses the h:m:s format. 125,000
            // gives 0 h 2 min 5 s, so the m:s format is chosen.
            val elapsedSeconds = BatteryDurabilityTestService.getTestDuration(context) / 1000
            val seconds = elapsedSeconds % 60
            val minutes = elapsedSeconds / 60 % 60
            val hours = elapsedSeconds / 3600
            return if (hours > 0)
                java.util.Formatter()
                    .format(context.getString(R.string.time_format_hms), hours, minutes, seconds)
                    .toString()
            else
                java.util.Formatter()
                    .format(context.getString(R.string.time_format_ms), minutes, seconds)
                    .toString()
        }
        // Without a context neither the duration nor the format strings can be read, so a zero
        // time is returned.
        return "00:00:00"
    }

    fun formatBatteryLevel(context: Context?): String {
        // A null context short-circuits the safe call, so the service is not queried and "0%" is
        // returned.
        return context?.getString(
            R.string.battery_percent,
            BatteryDurabilityTestService.getBatteryLevelDrop(context)
        )
            ?: "0%"
    }

    fun loadDeviceName(view: TextView?, serveBatName: Boolean = true) {
        view?.let {
            try {
                this.viewModelScope.launch {
                    // The launch is tied to viewModelScope, so it is cancelled when the ViewModel
                    // is cleared. The text falls back to Build.MODEL when the result, its data
                    // list or its first entry is missing.
                    val data = updateDeviceInfo(view!!.context, serveBatName)
                    view?.text = data?.data?.firstOrNull()?.deviceName ?: Build.MODEL
                }
            } catch (e: Throwable) {
                Logger.error(Companion.TAG, "", e)
                view?.text = Build.MODEL
            }
        }
    }

    /**
     * Fetches the device info from the server when [serveBatName] is set and caches it per
     * build fingerprint; otherwise, or when that fails, returns the cached copy.
     */
    suspend fun updateDeviceInfo(context: Context, serveBatName: Boolean = true): DeviceInfo? {
        if (serveBatName) {
            try {
                val api = ApiClientOfCheckApi.getInstance().retrofitWithConverters
                    .create(AppApi::class.java)
                val hard = CPUUtil.getHardware(context)
                val data = api.getDeviceInfo(hard)
                // Only a non-null response is cached, so a null reply does not overwrite the
                // stored copy.
                if (data != null) {
                    UserPreferences.getInstance(context)
                        .putString("deviceName_" + Build.FINGERPRINT, JsonUtil.toJson(data))
                    return data
                }
            } catch (e: Exception) {
                // fall back to the cached device info below
            }
        }
        // This is reached when fetching is disabled, throws or returns null. The cache is read
        // with an empty default under the same fingerprint key, so a new build fingerprint does
        // not reuse an older build's entry.
        return JsonUtil.fromJson(
            UserPreferences.getInstance(context)
                .getString("deviceName_" + Build.FINGERPRINT, ""),
            DeviceInfo::class.java
        )
    }
}
