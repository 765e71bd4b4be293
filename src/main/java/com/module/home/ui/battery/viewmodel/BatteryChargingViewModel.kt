/*
 * Sends a battery charging test's screenshot and figures to the server once for each pending
 * result. The pending state is a boolean kept in UserPreferences under LAST_RESULT_KEY.
 * reportLastResult runs only while that flag is true and a bitmap is given. On an IO coroutine in
 * viewModelScope it writes the bitmap as a JPEG under filesDir, wraps it as a multipart part and
 * calls reportChargingResult. Some caller must set the flag to true through the companion before
 * anything is sent, and an accepted upload sets it back to false.
 */
package com.module.home.ui.battery.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import app.util.AppApi
import app.util.BaseViewModel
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

class BatteryChargingViewModel : BaseViewModel() {

    // Uploads the test screenshot while a result is pending; the flag is cleared once the server accepts it.
    fun reportLastResult(
        context: Context, testDuration: String, batteryLevelRange: String, estimatedCapacity: String, bitmap: Bitmap?
    ) {
        // Returns at once when the flag is false or was never written, since getBoolean falls back
        // to false.
        if (!isLastResultReported(context)) return
        if (bitmap == null) return

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The millisecond timestamp in the name gives each attempt its own file, so a
                // retry never overwrites an image kept from an earlier failed upload.
                val imagePath = context.filesDir.absolutePath + File.separator +
                        "battery_charging_test_result_${System.currentTimeMillis()}.jpg"
                FileOutputStream(imagePath).use {
                    // Quality 100 is the highest JPEG quality setting, so no compression detail is
                    // lost.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    it.close()
                }
                val file = File(imagePath)

                val imagePart = file.asRequestBody("image/*".toMediaType())
                // The server receives the image under form field "file1", with the generated file
                // name.
                val multipartBody = MultipartBody.Part.createFormData("file1", file.name, imagePart)

                val api = ApiClientOfCheckApi.getInstance().retrofitWithConverters.create(AppApi::class.java)
                val result = try {
                    api.reportChargingResult(
                        "charging",
                        testDuration,
                        batteryLevelRange,
                        estimatedCapacity,
                        multipartBody
                    )
                } catch (e: Exception) {
                    // Any exception from the call is swallowed and treated the same as a rejected
                    // upload.
                    null
                }

                // Only code 1 counts as accepted; a failed request, a null result or any other
                // code keeps the flag true, so the next call uploads again.
                if (result?.code == 1) {
                    setLastResultReported(context, false)
                    file.delete()
                }
            }
        }
    }

    companion object {
        const val LAST_RESULT_KEY = "sLastResultForBatteryCharging"

        fun isLastResultReported(context: Context): Boolean {
            return UserPreferences.getInstance(context).getBoolean(LAST_RESULT_KEY, false)
        }

        /**
         * A null context makes this a silent no-op, and the flag keeps its old value.
         */
        fun setLastResultReported(context: Context?, isReported: Boolean) {
            context?.let {
                UserPreferences.getInstance(it).putBoolean(LAST_RESULT_KEY, isReported)
            }
        }
    }
}
