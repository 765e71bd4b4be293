/*
 * Logs in through loginOther. On code 1 it saves the returned user, starts UserActivity, finishes
 * the calling activity and posts 1 to logRgMsg.
 */
package com.module.home.ui.user.viewmodel

import android.app.Activity
import com.module.home.ui.user.UserActivity
import app.util.AppApi
import app.util.ToastHelper
import app.util.UserPrefs
import java.util.HashMap

internal suspend fun requestTUserInfo(
    apiStores: AppApi,
    hashMap: HashMap<String, String>,
    context: Activity,
    viewModel: UserViewModel,
) {
    val reply = apiStores.loginOther(hashMap)
    if (reply != null && reply.code == 1) {
        UserPrefs.saveUser(context, reply.data)
        context.startActivity(UserActivity.createIntent(context))
        context.finish()
        // This toast runs after finish(), still using the finishing activity.
        ToastHelper.show(context, reply.msg)
        viewModel.logRgMsg.postValue(1)
    } else {
        ToastHelper.show(context, reply?.msg)
        // Failures post the reply code, or null when there is no reply.
        viewModel.logRgMsg.postValue(reply?.code)
    }
}
