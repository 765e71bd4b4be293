/*
 * Awaits awaitQuitResult for this activity, then posts its value to isQuitSuc.
 */
package com.module.home.ui.user.viewmodel

import android.app.Activity

suspend fun UserViewModel.quitLogOutDialogResult(mContext: Activity) {
    isQuitSuc.postValue(awaitQuitResult(mContext))
}
