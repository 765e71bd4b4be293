/*
 * Registers an account tied to a third-party open id, with an image attached as a multipart part.
 * It posts true to isQuitSuc only when the reply code is 1. The server message is toasted in both
 * cases.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.util.Session
import app.util.ToastHelper
import java.io.File
import java.util.ArrayList

suspend fun UserViewModel.setTUserInfoRequest(
    file: File,
    fileList: ArrayList<MultipartBody.Part>,
    apiStores: AppApi,
    phoneNum: String,
    vcode: String,
    pwd: String,
    userName: String,
    qqOrWxNumber: String,
    upId: String,
    accountType: String,
    openId: String,
    unionId: String,
    mContext: Context
) {
    // Parts are named file1 to file3
    for (i in 0 until 3) {
        // The same file is wrapped each time, so the three appended parts differ only by name.
        val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("file${i + 1}", file.getName(), requestFile)
        fileList.add(body)
    }

    val appVersion = Session.appVersion()
    // Only element 0 of fileList is sent; that is the file1 part when the list arrives empty.
    val bean = apiStores.registerWithOpenId(
        appVersion,
        phoneNum,
        vcode,
        pwd,
        userName,
        qqOrWxNumber,
        upId,
        accountType,
        openId,
        unionId,
     fileList.get(0)
    )

   if (bean?.code == 1) {
        ToastHelper.show(mContext, bean.msg)
        isQuitSuc.postValue(true)
    } else {
       ToastHelper.show(mContext, bean?.msg)
        isQuitSuc.postValue(false)
    }
}
