/*
 * Posts true to isGetRgYzm only when the reply is non-null with code 1, and false otherwise. It
 * shows the server message as a toast in both cases.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.ToastHelper
import java.util.HashMap

//注册获取验证码
internal suspend fun requestRgYzm(
    apiStores: AppApi,
    hashMap: HashMap<String, String>,
    context: Context,
    viewModel: UserViewModel,
) {
    val reply = apiStores.sendRegSms(hashMap)
    if (reply != null && reply.code == 1) {
        ToastHelper.show(context, reply.msg)
        viewModel.isGetRgYzm.postValue(true)
    } else {
        // A null reply also posts false.
        ToastHelper.show(context, reply?.msg)
        viewModel.isGetRgYzm.postValue(false)
    }
}
