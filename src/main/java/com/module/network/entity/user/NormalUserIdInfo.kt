/*
 * A server reply with a code, a message and a data object holding one user_id, which Gson fills
 * through the SerializedName keys and which can travel in a Bundle or Intent as a Parcelable. The
 * outer writeToParcel writes code, lets QuitUser write its int, then writes msg; the private
 * constructor reads the same three in the same order, handing the middle one to QuitUser's
 * creator.
 */
package com.module.network.entity.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NormalUserIdInfo(

    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    var quitUser: QuitUser,
    @SerializedName("msg")
    var msg: String? = ""
) : Parcelable {

    data class QuitUser(
        @SerializedName("user_id")
        var user_id: Int = 0
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(user_id)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so that Kotlin emits the static CREATOR field Android looks up when it
         * unparcels a QuitUser.
         */
        companion object CREATOR : Parcelable.Creator<QuitUser> {
            override fun createFromParcel(parcel: Parcel): QuitUser {
                // Reads exactly the one int that writeToParcel writes. Any new field must be
                // written and read in the same order here.
                return QuitUser(parcel.readInt())
            }

            override fun newArray(size: Int): Array<QuitUser?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * No null flag is written because quitUser is non-null. The order code, user, msg must match
     * the private constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        quitUser.writeToParcel(parcel, flags)
        // A null msg is written as null and read back as null, which its nullable type accepts.
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<NormalUserIdInfo> {
        override fun createFromParcel(parcel: Parcel): NormalUserIdInfo {
            return NormalUserIdInfo(parcel)
        }

        override fun newArray(size: Int): Array<NormalUserIdInfo?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        code = parcel.readInt(),
        quitUser = QuitUser.CREATOR.createFromParcel(parcel),
        msg = parcel.readString(),
    )
}
