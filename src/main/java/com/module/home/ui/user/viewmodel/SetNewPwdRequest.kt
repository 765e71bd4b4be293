/*
 * Saves a new password from the given form map; the server message is toasted and isSetNewPwd gets
 * true only on code 1.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.ToastHelper
import java.util.HashMap

suspend fun UserViewModel.setNewPwdRequest(
    apiStores: AppApi,
    hashMap: HashMap<String, String>,
    mContext: Context
) {
    val bean = apiStores.savePassword(hashMap)
    if (bean?.code == 1) {
        ToastHelper.show(mContext, bean.msg)
        isSetNewPwd.postValue(true)
    } else {
        ToastHelper.show(mContext, bean?.msg)
        // A null reply also lands here and posts false.
        isSetNewPwd.postValue(false)
    }
}
