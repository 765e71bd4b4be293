/*
 * Registers an account through registerWithAttachment, with an optional image sent as a multipart
 * part, then shows the server message and posts to isQuitSuc whether registration succeeded. The
 * file argument picks which request is built, the call is awaited, and only then is the result
 * reported.
 */
package com.module.home.ui.user.viewmodel

import android.content.Context
import com.module.network.entity.user.NormalEmptyInfo
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.util.AppApi
import app.util.Session
import app.util.ToastHelper

suspend fun UserViewModel.setUserInfo(
    file: File?,
    apiStores: AppApi,
    phoneNum: String,
    vCode: String,
    password: String,
    userName: String,
    qqnumber: String,
    context: Context

) {
    val appVersion = Session.appVersion()

    // Declared without a value so each branch below assigns it once; Kotlin's definite-assignment
    // check needs both branches to set it before it is read.
    val ret: NormalEmptyInfo?
    if (file == null) {

        // With no file, the attachment argument is sent as null.
        ret = apiStores.registerWithAttachment(
            appVersion, phoneNum, vCode, password, userName, qqnumber, null
        )
    } else {

        val fileBody1 = file.asRequestBody("image/*".toMediaTypeOrNull())
        val fileBody2 = file.asRequestBody("image/*".toMediaTypeOrNull())
        val fileBody3 = file.asRequestBody("image/*".toMediaTypeOrNull())

        val part1 =
            MultipartBody.Part.createFormData("file1", file.name, fileBody1)
        val part2 =
            MultipartBody.Part.createFormData("file2", file.name, fileBody2)
        val part3 =
            MultipartBody.Part.createFormData("file3", file.name, fileBody3)
        val fileparts = ArrayList<MultipartBody.Part>()
        fileparts.add(part1)
        fileparts.add(part2)
        fileparts.add(part3)

        // Only the first part is uploaded.
        ret = apiStores.registerWithAttachment(
            appVersion, phoneNum, vCode, password, userName, qqnumber, fileparts[0]
        )
    }

    // The toast runs before the success check, so it appears for both outcomes; on a null response
    // the message passed is null.
    ToastHelper.show(context, ret?.msg)

    // Only a non-null response with code 1 counts as success.
    if (ret != null && ret.code == 1) {
        isQuitSuc.postValue(true)
    } else {
        isQuitSuc.postValue(false)
    }
}
