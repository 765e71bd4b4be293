/*
 * Sends a secure login verification and posts the reply code to logMobMsg. On code 1 it first
 * saves the returned user, opens UserActivity and finishes the current activity.
 */
package com.module.home.ui.user.viewmodel

import android.app.Activity
import com.module.home.ui.user.UserActivity
import app.util.AppApi
import app.util.ToastHelper
import app.util.UserPrefs
import java.util.HashMap

internal suspend fun requestMobVerifyUserInfo(
    apiStores: AppApi,
    hashMap: HashMap<String, String>,
    context: Activity,
    viewModel: UserViewModel,
) {
    val reply = apiStores.secureVerifyLogin(hashMap)
    when (reply?.code) {
        1 -> {
            UserPrefs.saveUser(context, reply.data)
            context.startActivity(UserActivity.createIntent(context))
            context.finish()
            // The toast uses the activity after finish() was called on it.
            ToastHelper.show(context, reply.msg)
            viewModel.logMobMsg.postValue(1)
        }
        2 -> {
            // Code 2 also toasts that the phone number is not registered yet.
            ToastHelper.show(context, "该手机号尚未注册用户，去注册吧")
            viewModel.logMobMsg.postValue(reply.code)
        }
        else -> {
            // A null reply posts null.
            viewModel.logMobMsg.postValue(reply?.code)
        }
    }
}
