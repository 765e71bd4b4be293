/*
 * Asks the server to delete the account and reports the outcome; code -1 clears the stored user
 * and posts nothing to isPostLogOut.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.ToastHelper
import app.util.UserPrefs
import java.util.HashMap

suspend fun UserViewModel.postLogOutRequest(
    apiStores: AppApi,
    map: HashMap<String, String>,
    mContext: Context,

    ) {
    val bean = apiStores.deleteAccountData(map)
    when {
        bean?.code == 1 -> {
            ToastHelper.show(mContext, bean.msg)
            isPostLogOut.postValue(true)
        }
        bean?.code == -1 -> {
            UserPrefs.clearUser()
            ToastHelper.show(mContext, "登录超时")
        }
        else -> {
            ToastHelper.show(mContext, bean?.msg)
            // A null reply also lands here and posts false.
            isPostLogOut.postValue(false)
        }

    }
}
