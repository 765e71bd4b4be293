/*
 * Holds a response with an integer code, a nested Data of two optional Long values and a message,
 * mapped from JSON keys by Gson and passed between Android components as a Parcelable.
 * writeToParcel writes code, then the nested Data inline, then msg, and the Parcel constructor
 * reads them back in that same order, so both must change together.
 */
package com.module.network.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeviceID(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    var `data`: Data,
    @SerializedName("msg")
    var msg: String? = ""
) : Parcelable {

    /**
     * Data is read with no presence flag, because data is non-null and writeToParcel always writes
     * it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        Data.CREATOR.createFromParcel(parcel),
        parcel.readString()) {
    }

    data class Data(
        var udid: Long? = 0,
        var sign: Long? = 0
    ) : Parcelable {

        /**
         * Each Long is preceded by an int flag: 0 means null, and any other value means a Long
         * follows.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
        ) {
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                // For udid 5 and sign null, this writes 1, 5, 0.
                udid?.let {
                    writeInt(1)
                    writeLong(it)
                } ?: writeInt(0)
                sign?.let {
                    writeInt(1)
                    writeLong(it)
                } ?: writeInt(0)
            }
        }

        class DeviceIDDataCreator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Data> = DeviceIDDataCreator()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(code)
            data.writeToParcel(this, flags)
            writeString(msg)
        }
    }

    class DeviceIDCreator : Parcelable.Creator<DeviceID> {
        override fun createFromParcel(parcel: Parcel): DeviceID {
            return DeviceID(parcel)
        }

        override fun newArray(size: Int): Array<DeviceID?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceID> = DeviceIDCreator()
    }

}
