/*
 * Each invocation creates a new, empty Int MutableLiveData, unlike its Boolean siblings.
 */
package com.module.home.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData

internal object LogMobMsgLiveData : () -> MutableLiveData<Int> {
    override fun invoke() = MutableLiveData<Int>()
}
