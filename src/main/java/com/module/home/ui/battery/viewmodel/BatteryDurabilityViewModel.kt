/*
 * Sends a battery durability test's screenshot, device details and battery readings to the server
 * once for each pending result. It follows the same flow as the charging report: a boolean under
 * LAST_RESULT_KEY gates the upload, the bitmap is saved as a JPEG under filesDir, and
 * reportDurabilityResult is called on an IO coroutine. The caller passes the screen state, device
 * and battery values, while the ROM version, user name and check id are read during the upload.
 * The flag uses its own key, so a pending durability result and a pending charging result are
 * tracked separately.
 */
package com.module.home.ui.battery.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.util.TestSettings
import app.util.AppApi
import app.util.BaseViewModel
import app.util.UserPrefs
import app.util.UserPreferences
import com.module.network.api.ApiClientOfCheckApi
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class BatteryDurabilityViewModel : BaseViewModel() {

    // Uploads the test screenshot while a result is pending; the flag is cleared once the server accepts it.
    fun reportLastResult(
        context: Context,
        foldingScreenState: Int,
        brand: String,
        model: String,
        memoryVersion: String,
        capacity: String,
        healthyStatus: String,
        technology: String,
        temperature: String,
        testDuration: String,
        batteryLevelRange: String,
        bitmap: Bitmap?
    ) {
        // No upload happens unless the stored flag is true, and a missing key counts as false.
        if (!isLastResultReported(context)) return
        if (bitmap == null) return

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Each attempt writes a new timestamped file, so images from failed attempts can
                // pile up in filesDir.
                val imagePath = context.filesDir.absolutePath + File.separator +
                        "battery_durability_test_result_${System.currentTimeMillis()}.jpg"
                FileOutputStream(imagePath).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.close()
                }
                val file = File(imagePath)

                val imagePart = file.asRequestBody("image/*".toMediaType())
                val multipartBody = MultipartBody.Part.createFormData("file1", file.name, imagePart)

                val api = ApiClientOfCheckApi.getInstance().retrofitWithConverters.create(AppApi::class.java)
                // The ROM version, user name and check id are read inside the coroutine, so they
                // reflect the stored state when the upload runs, not when reportLastResult was
                // called. A missing ROM version is sent as an empty string.
                val romVersion = UserPreferences.getInstance(context).getString("romVersion", "")!!
                val userName = UserPrefs.loadUser().user_Name.toString()
                val checkId = TestSettings.getCheckId(context)
                // The arguments are positional and must follow reportDurabilityResult's parameter
                // order. That order differs from this method's: temperature goes after
                // batteryLevelRange and just before checkId.
                val result = try {
                    api.reportDurabilityResult(
                        "durability",
                        "2.1.5",
                        romVersion,
                        foldingScreenState,
                        userName,
                        memoryVersion,
                        brand,
                        model,
                        capacity,
                        healthyStatus,
                        technology,
                        testDuration,
                        batteryLevelRange,
                        temperature,
                        checkId,
                        multipartBody
                    )
                } catch (e: Exception) {
                    // A network or conversion exception becomes null, so the upload is treated as
                    // not accepted.
                    null
                }

                // Only code 1 counts as accepted; a failed request, a null result or other code
                // keeps the flag true and the saved image, so a later call retries with a new file.
                if (result?.code == 1) {
                    setLastResultReported(context, false)
                    file.delete()
                }
            }
        }
    }

    companion object {
        /**
         * This key is distinct from the charging key, so clearing one flag leaves the other
         * unchanged.
         */
        const val LAST_RESULT_KEY = "sLastResultForBatteryDurability"

        fun isLastResultReported(context: Context): Boolean {
            return UserPreferences.getInstance(context).getBoolean(LAST_RESULT_KEY, false)
        }

        /**
         * With a null context nothing is written.
         */
        fun setLastResultReported(context: Context?, isReported: Boolean) {
            context?.let {
                UserPreferences.getInstance(it).putBoolean(LAST_RESULT_KEY, isReported)
            }
        }
    }
}
