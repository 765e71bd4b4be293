/*
 * Backs a battery screen: it holds the LiveData state and one-shot events the view observes, loads
 * a display name for the device, fetches rank data and formats battery figures as text. The device
 * name runs through loadDeviceName, which calls updateDeviceInfo on the IO dispatcher. That call
 * tries the network and falls back to a copy cached under the build fingerprint. The first entry's
 * name, or Build.MODEL, is then saved through ScreenUtil and posted to deviceName. Rank data is
 * posted to rankInfoLiveData whether or not the server reports success.
 */
package com.module.home.ui.battery.viewmodel

import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.AppApi
import app.util.BaseViewModel
import app.util.BatteryUtil
import app.util.CPUUtil
import app.util.JsonUtil
import app.util.Logger
import app.util.ScreenUtil
import app.util.ToastHelper
import app.util.UserPreferences
import com.module.home.R
import com.module.network.api.ApiClientOfCheckApi
import com.module.network.api.ApiClientOfKkj
import com.module.network.entity.RankInfo
import com.module.network.entity.devices.DeviceInfo
import com.module.theme.util.SingleLiveEvent
import java.util.Formatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatteryViewModel : BaseViewModel() {

    var isCharging = false

    val batteryChange: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val deviceName: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * The SingleLiveEvent fields below carry one-shot signals, unlike the MutableLiveData fields
     * above.
     */
    val batteryTestStart: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }

    val batteryTestStop: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }

    val batteryTestStartCheckPermission: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }

    val batteryTestStartPermissionFinished: SingleLiveEvent<Boolean> by lazy { SingleLiveEvent<Boolean>() }

    var isTestRunning = false

    // When isLoad is set, the device info is fetched and cached per build fingerprint;
    // otherwise, or on failure, the cached copy is returned.
    private suspend fun updateDeviceInfo(context: Context, isLoad: Boolean = true): DeviceInfo? {
        try {
            if (!isLoad) {
                return JsonUtil.fromJson(UserPreferences.getInstance(context).getString("deviceName_" + Build.FINGERPRINT, ""), DeviceInfo::class.java)
            }
            val apiStores = ApiClientOfCheckApi.getInstance().retrofitWithConverters.create(AppApi::class.java)
            val hardware = CPUUtil.getHardware(context)
            val deviceInfo = apiStores.getDeviceInfo(hardware)
            if (deviceInfo != null) {
                // The cache is written only on a non-null response, so the fallback always holds
                // the last successful result.
                UserPreferences.getInstance(context).putString("deviceName_" + Build.FINGERPRINT, JsonUtil.toJson(deviceInfo))
                return deviceInfo
            } else {
                return JsonUtil.fromJson(UserPreferences.getInstance(context).getString("deviceName_" + Build.FINGERPRINT, ""), DeviceInfo::class.java)
            }
        } catch (e: Exception) {
            return JsonUtil.fromJson(UserPreferences.getInstance(context).getString("deviceName_" + Build.FINGERPRINT, ""), DeviceInfo::class.java)
        }
    }

    val rankInfoLiveData: MutableLiveData<RankInfo> by lazy { MutableLiveData<RankInfo>() }

    fun getRankInfo(context: Context){
        try {
            val apiStores = ApiClientOfKkj.getInstance().retrofitWithConverters.create(AppApi::class.java)
            // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
            viewModelScope.launch {
                // A failed request (no network, a server error) posts nothing.
                val rankInfo = try {
                    apiStores.getRankInfo()
                } catch (e: Exception) {
                    return@launch
                }
                if (rankInfo != null && rankInfo.code == 1){
                    rankInfoLiveData.postValue(rankInfo)
                } else {
                    // A non-success or null result still shows its message and is posted, so
                    // observers must handle a null or failed RankInfo.
                    ToastHelper.showToast(context,rankInfo?.msg)
                    rankInfoLiveData.postValue(rankInfo)
                }
            }
        } catch (e: Exception) {
            // Errors while creating the API client are ignored.
        }
    }

    fun loadDeviceName(context: Context?, isLoad: Boolean = true) {
        if (context == null) {
            return
        }
        viewModelScope.launch {
            var deviceName: String?
            try {
                // The network call and preference reads run off the main thread.
                deviceName = withContext(Dispatchers.IO) {
                    val deviceInfo = updateDeviceInfo(context, isLoad)
                    // Any exception here, including an empty data list, is caught below and falls
                    // back to Build.MODEL, so a name is always posted.
                    deviceInfo?.data?.get(0)?.deviceName ?: Build.MODEL
                }
            } catch (e: Exception) {
                Logger.error(logTag, "", e)
                deviceName = Build.MODEL
            }
            // The name is persisted before it is posted to observers.
            ScreenUtil.saveDeviceName(context, deviceName!!)
            this@BatteryViewModel.deviceName.postValue(deviceName)
        }
    }

    companion object DisplayText {

        /**
         * A null context gives "0%"; a positive level gives a percent string plus the matching
         * capacity.
         */
        fun formatLevel(context: Context?, level: Int = 0): String {
            return context?.run {
                if (level > 0) {
                    val batInfo = BatteryUtil.calculator.getInstance(context)
                    // Multiplying before dividing keeps precision under integer math: a design
                    // capacity of 4000 at level 50 gives 4000*50/100 = 2000, and any fraction is
                    // truncated.
                    val batMAh = batInfo.designCapacity * level / 100
                    getString(R.string.p0, getString(R.string.o0, level), getString(R.string.X, batMAh))
                } else {
                    val batInfo = BatteryUtil.calculator.getInstance(context)
                    // Here level is at most 0, so the capacity shown is 0 for level 0.
                    val batMAh = batInfo.designCapacity * level / 100
                    getString(R.string.X, batMAh)
                }
            } ?: "0%"
        }

        /**
         * A null context gives the fixed "0 → 0" text.
         */
        fun formatRange(context: Context?, from: Int = 0, to: Int = 0): String {
            return context?.run {
                getString(R.string.level_range, from, to)
            } ?: "0 \u2192 0"
        }

        fun formatDuration(context: Context?, duration: Long = 0): String {
            return context?.run {
                // Duration is in milliseconds: 3,725,000 ms is 3725 s, giving 5 seconds, 2 minutes
                // and 1 hour, so the hour format is used. Under an hour, only minutes and seconds
                // are shown.
                val seconds = duration / 1000 % 60
                val minutes = duration / 1000 / 60 % 60
                val hours = duration / 1000 / 60 / 60
                if (hours > 0) {
                    Formatter().format(getString(R.string.D), hours, minutes, seconds).toString()
                } else {
                    Formatter().format(getString(R.string.I), minutes, seconds).toString()
                }
            } ?: "00:00:00"
        }
    }
}
