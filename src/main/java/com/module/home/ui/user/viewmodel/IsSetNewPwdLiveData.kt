/*
 * Each invoke call builds another empty MutableLiveData of Boolean.
 */
package com.module.home.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData

internal object IsSetNewPwdLiveData : () -> MutableLiveData<Boolean> {
    override fun invoke() = MutableLiveData<Boolean>()
}
