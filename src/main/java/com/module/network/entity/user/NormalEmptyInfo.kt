/*
 * Holds a response with an integer code, an optional list of user ids and a message, read from
 * JSON keys by Gson, and carries it through an Android Parcel. Each quitUser is written inline by
 * its own writeToParcel, and the private Parcel constructors read fields back in the order they
 * were written.
 */
package com.module.network.entity.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NormalEmptyInfo(

    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    var data: ArrayList<quitUser>? = ArrayList(),
    @SerializedName("msg")
    var msg: String? = ""
) : Parcelable {

    data class quitUser(
        @SerializedName("user_id")
        var user_id: Int = 0
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(user_id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<quitUser> {
            override fun createFromParcel(parcel: Parcel): quitUser = quitUser(parcel = parcel)

            override fun newArray(size: Int): Array<quitUser?> = arrayOfNulls(size = size)
        }

        /**
         * Reads the single int that writeToParcel wrote; the outer constructor relies on each item
         * taking exactly one int.
         */
        private constructor(parcel: Parcel) : this(
            user_id = parcel.readInt(),
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        // The private constructor reads code, flag, size, items, then msg, so writes must keep
        // this order; e.g. a two-id list writes code, 1, 2, id, id, msg.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data!!.size)
            for (item in data!!) {
                item.writeToParcel(parcel, flags)
            }
        }

        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<NormalEmptyInfo> {
        override fun createFromParcel(parcel: Parcel): NormalEmptyInfo {
            return NormalEmptyInfo(parcel)
        }

        override fun newArray(size: Int): Array<NormalEmptyInfo?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        code = parcel.readInt(),
        // a zero flag marks a null list; otherwise the size and the items follow
        data = if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            ArrayList<quitUser>(size).apply {
                repeat(size) { add(quitUser.CREATOR.createFromParcel(parcel)) }
            }
        },
        msg = parcel.readString()
    )
}
