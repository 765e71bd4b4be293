/*
 * Each invocation creates a new, empty Boolean MutableLiveData.
 */
package com.module.home.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData

internal object ChangeHeadIconLiveData : () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
