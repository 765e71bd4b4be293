/*
 * Start-screen view model that makes sure the app has a device id and then reports an app start
 * event. ensureUdid reads the "udid" preference: if it is empty or "0" it calls fetchUdid, and
 * otherwise it posts device details. fetchUdid requests an id on the IO dispatcher and, on code 1,
 * publishes it through deviceID and saves it. Both requests run in the process-wide lifecycle
 * scope, and any Throwable during a request becomes a null reply.
 */
package com.module.home.ui.start.viewmodel

import android.content.Context
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util.AppApi
import app.util.StringUtils
import app.util.SystemInfo
import app.util.ToastHelper
import app.util.UserPreferences
import com.module.network.api.ApiClientOfKkj
import com.module.network.api.ApiClientOfOA
import com.module.network.entity.DeviceID
import com.module.network.entity.user.NormalEmptyInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class StartViewModel : ViewModel() {
    companion object {
        private val TAG = StartViewModel::class.java.simpleName

        fun getTag(): String {
            return TAG;
        }
    }

    /**
     * 是否上报启动日志
     */
    private val isPostStartLog by lazy {
        // Lazy, so the LiveData is only created when getIsPostStartLog first runs.
        MutableLiveData<Boolean>()
    }

    /**
     * 获取设备udid
     */
    private val deviceID = run {
        // run executes at construction, so deviceID exists before any observer or fetch.
        MutableLiveData<DeviceID>()
    }

    fun getDeviceID(): MutableLiveData<DeviceID> {
        return deviceID;
    }

    fun generateUuid(): String {
        // A 36-character UUID string loses its 4 hyphens, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 获取设备udid
     */
    fun fetchUdid(context: Context) {
        // In the process's scope: the splash screen that asks finishes at most 2 s after it started,
        // and the reply must still be stored.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            val udidJson = withContext(Dispatchers.IO) {
                var apiStores: AppApi? = null;
                var udid: DeviceID? = null;
                try {
                    apiStores = ApiClientOfKkj.getInstance().retrofitWithConverters.create(AppApi::class.java)
                    udid = apiStores!!.getDeviceId();
                } catch (e: Throwable) {
                    // a failed request yields null
                }
                udid
            }

            udidJson?.let {
                if (it.code == 1) {
                    getDeviceID().postValue(it);
                    // The id is stored as text, so a numeric id of 0 is saved as "0", which
                    // ensureUdid treats as missing.
                    UserPreferences.holder(context).put("udid", it.data.udid.toString());
                }
            }
        }
    }

    /**
     * 是否上报启动日志
     */
    fun getIsPostStartLog(): MutableLiveData<Boolean> {
        return isPostStartLog;
    }

    /**
     * 确保udid不为空时候才上送app启动信息
     */
    fun ensureUdid(context: Context) {
        // A stored "0" also counts as having no id. A call that ends up fetching does not post the
        // start event; only a later call with a stored id reaches the report branch.
        if (UserPreferences.holder(context)
                .get("udid", "") == "" || UserPreferences.holder(context).get("udid", "").toString().equals("0")
        ) {
            fetchUdid(context)
        } else {
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                val json = withContext(Dispatchers.IO) {
                    var apiStores: AppApi? = null;
                    var result: NormalEmptyInfo? = null;
                    try {
                        apiStores = ApiClientOfOA.getInstance().retrofitWithConverters.create(AppApi::class.java)
                        val map: HashMap<String, String> = HashMap()
                        map["platform"] = "3";
                        map["cfrom"] = "Android";
                        map["actiontype"] = "0";
                        // The id is read from preferences again on the IO thread, so the value
                        // just checked is the one sent.
                        map["udid"] = UserPreferences.holder(context).get("udid", "").toString();
                        map["device_name"] = Build.BRAND + " " + Build.MODEL;
                        map["brand"] = Build.BRAND;
                        map["device_version"] =
                            StringUtils.capitalize(Build.BRAND) + "-Android" + SystemInfo.getOsVersion();

                        result = apiStores!!.syncActivity(map);
                    } catch (e: Throwable) {
                        // a failed request yields null
                    }
                    result
                }
                // Codes 1 and 0 are both accepted silently. A null reply also passes this check,
                // because json?.code is then null, so a toast is shown with a null message.
                if (json?.code != 1 && json?.code != 0) {
                    ToastHelper.show(context, json?.msg);
                }
            }
        }
    }
}
