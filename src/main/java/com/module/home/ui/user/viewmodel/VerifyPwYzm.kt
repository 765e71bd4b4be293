/*
 * Sends the given form map to findPassword and shows the server message as a toast. It posts true
 * to isQuitSuc only for a non-null response with code 1, and false otherwise.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.ToastHelper

suspend fun UserViewModel.verifyPwYzm(
    apiStores: AppApi,
    hashMap: HashMap<String, String>,
    context: Context

) {

    val ret = apiStores.findPassword(hashMap)
    if (ret != null && ret.code == 1) {
        ToastHelper.show(context, ret.msg)
        isQuitSuc.postValue(true)
    } else {
        ToastHelper.show(context, ret?.msg)
        isQuitSuc.postValue(false)
    }
}
