/*
 * Models a Gson-parsed JSON response: a code, a message and a nullable list of possibly null
 * entries, made Parcelable by Parcelize.
 */
package com.module.network.entity.devices

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceInfo(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    var `data`: ArrayList<Data?>? = arrayListOf(),
    @SerializedName("msg")
    var msg: String? = ""
) : Parcelable {
    /**
     * Property names differ from their JSON keys; only the SerializedName strings bind to the
     * payload.
     */
    @Parcelize
    data class Data(
        @SerializedName("phone_replacemodel")
        var deviceName: String? = "",
        @SerializedName("cpu_replacemodel")
        var cpuModel: String? = "",
        @SerializedName("isFoldingScreen")
        var isFoldingScreen: Int = 0
    ) : Parcelable
}
