package com.module.home.ui.user.viewmodel

import androidx.lifecycle.MutableLiveData

// Initializer of the lazily created logRgMsg live data
object LogRgMsgFactory : () -> MutableLiveData<Int> {
    /**
     * Each call returns a new, empty live data with no value set yet.
     */
    override fun invoke(): MutableLiveData<Int> = MutableLiveData<Int>()
}
