/*
 * Requests the account-deletion SMS code, toasts the server message and posts the result to
 * isGetLogYzm.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.ToastHelper
import app.util.UserPrefs
import java.util.HashMap

internal suspend fun requestLogOutYzm(
    apiStores: AppApi,
    hashMap: HashMap<String, String>,
    context: Context,
    viewModel: UserViewModel,
) {
    val reply = apiStores.sendDelAccountSms(hashMap)
    if (reply != null && reply.code == 1) {
        ToastHelper.show(context, reply.msg)
        viewModel.isGetLogYzm.postValue(true)
    } else if (reply != null && reply.code == -1) {
        // Code -1 clears the stored user and toasts a timeout. Nothing is posted, so observers of
        // isGetLogYzm get no value.
        UserPrefs.clearUser()
        ToastHelper.show(context, "登录超时")
    } else {
        // A null reply also ends here and posts false.
        ToastHelper.show(context, reply?.msg)
        viewModel.isGetLogYzm.postValue(false)
    }
}
