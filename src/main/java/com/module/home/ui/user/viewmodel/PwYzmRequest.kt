/*
 * Requests the password SMS code and reports to isQuitSuc. It posts true only for a non-null reply
 * with code 1, and false otherwise.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.ToastHelper
import java.util.HashMap

internal suspend fun requestPwYzm(
    apiStores: AppApi,
    hashMap: HashMap<String, String>,
    context: Context,
    viewModel: UserViewModel,
) {
    val reply = apiStores.sendPwdSms(hashMap)
    if (reply != null && reply.code == 1) {
        ToastHelper.show(context, reply.msg)
        viewModel.isQuitSuc.postValue(true)
    } else {
        // For a null reply the toast gets a null message.
        ToastHelper.show(context, reply?.msg)
        viewModel.isQuitSuc.postValue(false)
    }
}
