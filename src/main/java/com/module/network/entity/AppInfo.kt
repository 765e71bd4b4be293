/*
 * Carries app version, identifiers, language, login state and ad preference as a parcelable value,
 * with hand-written equality, hashing and text form that cover all twelve properties in
 * declaration order.
 */
package com.module.network.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Because every property is a var, changing one after the object is stored as a hash key changes
 * hashCode and can hide it from that collection.
 */
@Parcelize
data class AppInfo(
    var appVersionCode: Int = 100001,
    var appVersionName: String = "1.0.1",
    var applicationId: String = "",
    var softId: Int = 123,
    var oemId: Int = 999,
    var lang: String = "",
    var oaId: String = "",
    var isLogin: Boolean = false,
    var token: String = "",
    var phone: String = "",
    var userId: String = "",
    var showAd: Boolean = true
) : Parcelable {

    /**
     * Returning 0 declares that the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return when {
            // Identity short-circuits first; otherwise fields are compared in declaration order
            // and the first mismatch returns false.
            this === other -> true
            other !is AppInfo -> false
            else -> {
                if (this.appVersionCode != other.appVersionCode) false
                else if (this.appVersionName != other.appVersionName) false
                else if (this.applicationId != other.applicationId) false
                else if (this.softId != other.softId) false
                else if (this.oemId != other.oemId) false
                else if (this.lang != other.lang) false
                else if (this.oaId != other.oaId) false
                else if (this.isLogin != other.isLogin) false
                else if (this.token != other.token) false
                else if (this.phone != other.phone) false
                else if (this.userId != other.userId) false
                else this.showAd == other.showAd
            }
        }
    }

    /**
     * Folds fields with multiplier 31, e.g. appVersionCode 2 then an appVersionName hash of 5
     * gives 31*2+5=67; Int overflow wraps around.
     */
    override fun hashCode(): Int {
        var result = appVersionCode
        result = 31 * result + appVersionName.hashCode()
        result = 31 * result + applicationId.hashCode()
        result = 31 * result + softId
        result = 31 * result + oemId
        result = 31 * result + lang.hashCode()
        result = 31 * result + oaId.hashCode()
        result = 31 * result + isLogin.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + showAd.hashCode()
        return result
    }

    override fun toString(): String {
        // Lists every property in declaration order, e.g. AppInfo(appVersionCode=100001,
        // appVersionName=1.0.1, ...).
        return "AppInfo(" +
                "appVersionCode=$appVersionCode, " +
                "appVersionName=$appVersionName, " +
                "applicationId=$applicationId, " +
                "softId=$softId, " +
                "oemId=$oemId, " +
                "lang=$lang, " +
                "oaId=$oaId, " +
                "isLogin=$isLogin, " +
                "token=$token, " +
                "phone=$phone, " +
                "userId=$userId, " +
                "showAd=$showAd" +
                ")"
    }
}
