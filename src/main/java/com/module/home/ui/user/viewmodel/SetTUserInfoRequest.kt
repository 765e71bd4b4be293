package com.module.home.ui.user.viewmodel

import android.content.Context
import app.util.AppApi
import app.util.MediaTypeFactory
import app.util.MultipartParts
import app.util.RequestBodyFactory
import app.util.SessionHelper
import app.util.ToastHelper
import java.io.File
import java.util.ArrayList

suspend fun UserViewModel.setTUserInfoRequest(
    file: File,
    fileList: ArrayList<MultipartParts.FormPart>,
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
        // The same file is wrapped three times, and the parts are appended after anything fileList
        // already holds.
        val requestFile: RequestBodyFactory = RequestBodyFactory.create(file, MediaTypeFactory.parse("image/*"))
        val body: MultipartParts.FormPart =
            MultipartParts.FormPart.create("file${i + 1}", file.getName(), requestFile)
        fileList.add(body)
    }

    val sessionToken = SessionHelper.sessionToken()
    // Only fileList[0] is sent. If fileList was not empty on entry, that is an earlier part rather
    // than file1.
    val bean = apiStores.registerWithOpenId(
        sessionToken,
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

   // The result goes to isQuitSuc, which the quit dialog functions also post to.
   if (bean?.code == 1) {
        ToastHelper . show (mContext, bean.msg)
        isQuitSuc.postValue(true)
    } else {
       ToastHelper . show (mContext, bean ?. msg)
        isQuitSuc.postValue(false)
    }
}
