/*
 * Models a Gson-parsed JSON response shaped like DeviceInfo, whose entries carry an id, status and
 * result; all levels are Parcelable.
 */
package com.module.network.entity.report

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReportResult(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    var `data`: ArrayList<Data?>? = arrayListOf(),
    @SerializedName("msg")
    var msg: String? = ""
) : Parcelable {
    /**
     * Unlike id and status, result is typed non-null and defaults to an empty string.
     */
    @Parcelize
    data class Data(
        @SerializedName("id")
        var id: String? = "",
        @SerializedName("status")
        var status: String? = "",
        @SerializedName("result")
        var result: String = "",
    ) : Parcelable
}
