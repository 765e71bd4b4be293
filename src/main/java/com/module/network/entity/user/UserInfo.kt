/*
 * Defines the Gson-mapped response that carries a status code, an optional nested user record and
 * a message, and lets both classes pass through Android Parcels. UserInfo.writeToParcel writes its
 * own fields around an inline copy of User's fields. The two CREATOR objects read those values
 * back in exactly the order they were written.
 */
package com.module.network.entity.user

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class and its fields, which Gson fills
 * by reflection.
 */
@Keep
data class UserInfo(
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("data")
    var `data`: User? = null,
    @SerializedName("msg")
    var msg: String? = ""
) : Parcelable {
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is code, a presence int, the user's fields if present, then msg; createFromParcel
     * must consume the values in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        // Presence flag followed by the inline user fields
        val user = data
        if (user == null) {
            // With 0, the reader builds a null user and moves straight on to msg without reading
            // any user fields.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The user is written inline, with no class name, so the reader calls User.CREATOR
            // directly rather than a generic readParcelable.
            user.writeToParcel(out, flags)
        }
        // writeString accepts null and readString returns it, so a null msg comes back as null,
        // not as the default "".
        out.writeString(msg)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is how Android finds a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel): UserInfo {
                // Kotlin evaluates arguments left to right, so the reads follow the write order;
                // for code 200 with no user, the values are the int 200, the int 0 and then msg.
                return UserInfo(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else User.CREATOR.createFromParcel(parcel),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Keep protects this nested class from shrinking for the same Gson reflection reason.
     */
    @Keep
    data class User(
        @SerializedName("user_id")
        var user_id: Int = 0,
        @SerializedName("user_Name")
        var user_Name: String? = "",
        @SerializedName("user_Pwd")
        var user_Pwd: String? = "",
        @SerializedName("user_Platform_Name")
        var user_Platform_Name: String? = "",
        @SerializedName("user_UUID")
        var user_UUID: String? = "",
        @SerializedName("user_level")
        var user_level: String? = "",
        @SerializedName("user_score")
        var user_score: Int = 0,
        @SerializedName("user_flower")
        var user_flower: Int = 0,
        @SerializedName("user_egg")
        var user_egg: Int = 0,
        @SerializedName("user_signature")
        var user_signature: String? = "",
        @SerializedName("user_backgroundURL")
        var user_backgroundURL: String? = "",
        @SerializedName("user_true_name")
        var user_true_name: String? = "",
        @SerializedName("user_address")
        var user_address: String? = "",
        @SerializedName("user_location")
        var user_location: String? = "",
        @SerializedName("user_fans")
        var user_fans: Int = 0,
        @SerializedName("user_follow")
        var user_follow: Int = 0,
        @SerializedName("user_AvatarURL")
        var user_AvatarURL: String? = "",
        @SerializedName("user_birthday")
        var user_birthday: String? = "",
        @SerializedName("user_phone_number")
        var user_phone_number: String? = "",
        @SerializedName("user_token")
        var user_token: String? = "",
        @SerializedName("user_Gender")
        var user_Gender: Int = 0
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        // Parcel stores no field names, only a sequence of 21 ints and strings, so an added or
        // reordered write must be mirrored in createFromParcel, or every later value is shifted.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(user_id)
            out.writeString(user_Name)
            out.writeString(user_Pwd)
            out.writeString(user_Platform_Name)
            out.writeString(user_UUID)
            out.writeString(user_level)
            out.writeInt(user_score)
            out.writeInt(user_flower)
            out.writeInt(user_egg)
            out.writeString(user_signature)
            out.writeString(user_backgroundURL)
            out.writeString(user_true_name)
            out.writeString(user_address)
            out.writeString(user_location)
            out.writeInt(user_fans)
            out.writeInt(user_follow)
            out.writeString(user_AvatarURL)
            out.writeString(user_birthday)
            out.writeString(user_phone_number)
            out.writeString(user_token)
            out.writeInt(user_Gender)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
                override fun createFromParcel(parcel: Parcel): User {
                    // Each read fills the constructor parameter at the same position; for example,
                    // the third read, a string, becomes user_Pwd, and the last int becomes
                    // user_Gender.
                    return User(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt()
                    )
                }

                // Unfilled slots start as null, as Parcelable arrays expect.
                override fun newArray(size: Int): Array<User?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
