/*
 * Holds a ranking response with a code, an optional list of entries of six string fields each, a
 * message and a utime string, filled from JSON by Gson and sent as a Parcelable. writeToParcel
 * writes code, then the list with flags and a size, then msg and utime, and the Parcel constructor
 * reads them back in the same order.
 */
package com.module.network.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class RankInfo(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    var `data`: ArrayList<Data>? = arrayListOf(),
    @SerializedName("msg")
    var msg: String? = "",
    @SerializedName("utime")
    var utime: String? = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            null
        } else {
            arrayListOf<Data>().also { list ->
                // Elements are written with a presence flag and may be null
                @Suppress("UNCHECKED_CAST")
                val items = list as ArrayList<Data?>
                repeat(parcel.readInt()) {
                    items.add(if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        parcel.readString()) {
    }

    data class Data(
        @SerializedName("index")
        var index: String? = "",
        @SerializedName("product")
        var product: String? = "",
        @SerializedName("value")
        var value: String = "",
        @SerializedName("bfb")
        var bfb: String = "",
        @SerializedName("logo")
        var logo: String = "",
        @SerializedName("color")
        var color: String = ""
    ) : Parcelable {

        /**
         * Strings are read in the order writeToParcel writes them. The last four use !! because
         * their properties are non-null String, so reading a null here throws.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(index)
                writeString(product)
                writeString(value)
                writeString(bfb)
                writeString(logo)
                writeString(color)
            }
        }

        class RankInfoDataCreator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = RankInfoDataCreator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(code)
            // For a list [a, null], this writes 1, 2, 1, a's six strings, 0.
            data?.let { list ->
                writeInt(1)
                writeInt(list.size)
                list.forEach {
                    // Elements are null-checked even though the list type says non-null, because
                    // the Parcel constructor can put nulls into it.
                    it?.let {
                        writeInt(1)
                        it.writeToParcel(this, flags)
                    } ?: writeInt(0)
                }
            } ?: writeInt(0)
            writeString(msg)
            writeString(utime)
        }
    }

    class RankInfoCreator : Parcelable.Creator<RankInfo> {
        override fun createFromParcel(parcel: Parcel): RankInfo {
            return RankInfo(parcel)
        }

        override fun newArray(size: Int): Array<RankInfo?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankInfo> = RankInfoCreator()
    }

}
