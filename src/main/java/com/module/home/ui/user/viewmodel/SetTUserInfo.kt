/*
 * Registers an account through registerWithOpenId, sending the form fields, openid and unionid
 * along with the current app version. It reports the outcome as a toast and a boolean posted to
 * isQuitSuc.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.Session
import app.util.ToastHelper

suspend fun UserViewModel.setTUserInfo(
    apiStores: AppApi,
    phoneNum: String,
    vCode: String,
    password: String,
    userName: String,
    qqnumber: String,
    uid: String,
    typeid: String,
    openid: String,
    unionid: String,
    context: Context

) {
    val appVersion = Session.appVersion()
    val ret = apiStores.registerWithOpenId(
        appVersion, phoneNum, vCode, password, userName, qqnumber, uid, typeid, openid, unionid, null
    )
    // Success needs a non-null response whose code is exactly 1. A null response or any other
    // code, such as 0, takes the else branch and posts false.
    if (ret != null  && ret.code == 1) {
        ToastHelper.show(context, ret.msg)
        isQuitSuc.postValue(true)
    } else {
        ToastHelper.show(context, ret?.msg)
        isQuitSuc.postValue(false)
    }
}
