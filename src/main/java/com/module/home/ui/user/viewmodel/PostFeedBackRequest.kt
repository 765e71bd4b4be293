/*
 * Sends a feedback form with zero to three image attachments and reports what the server returns.
 * The picture count picks one of four AppApi calls. Each call takes the same text fields plus that
 * many multipart parts, named file1, file2 and file3 in order. The reply is stored in updatePic,
 * its message is shown as a toast, and a status code is posted to logRgMsg for observers.
 */
package com.module.home.ui.user.viewmodel

import android.app.Activity
import app.util.AppApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.util.Session
import app.util.ToastHelper
import com.module.network.entity.user.UserInfo
import java.io.File

// sPicType is the number of attached pictures (0 to 3)
suspend fun UserViewModel.postFeedBackRequest(
    sPicType: Int,
    apiStores: AppApi,
    content: String,
    phoneNum: String,
    contactPerson: String,
    userinfo: UserInfo.User,
    file: File,
    file1: File,
    file2: File,
    mContext: Activity
) {
    // The version and user id are read once and shared by all four branches.
    val appVersion = Session.appVersion()
    val userId = userinfo.user_id.toString()
    // A count outside 0 to 3 matches no branch, so updatePic is not reassigned and the check below
    // reads whatever it held before.
    when (sPicType) {

        0 -> {
            // The !! turns a null reply into a NullPointerException, so no toast is shown and
            // nothing is posted in that case.
            updatePic = apiStores.postFeedBack(content, appVersion, phoneNum, contactPerson, userId)!!
        }

        1 -> {
            val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file1", file.getName(), requestFile)
            updatePic =
                apiStores.postFeedBack1(
                    content,
                    appVersion,
                    phoneNum,
                    contactPerson,
                    userId,
                    body
                )!!
        }

        2 -> {
            val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            val requestFile1: RequestBody = file1.asRequestBody("image/*".toMediaTypeOrNull())
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file1", file.getName(), requestFile)
            val body1: MultipartBody.Part =
                MultipartBody.Part.createFormData("file2", file1.getName(), requestFile1)
            updatePic =
                apiStores.postFeedBack2(
                    content,
                    appVersion,
                    phoneNum,
                    contactPerson,
                    userId,
                    body,
                    body1
                )!!
        }

        3 -> {
            val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            val requestFile1: RequestBody = file1.asRequestBody("image/*".toMediaTypeOrNull())
            val requestFile2: RequestBody = file2.asRequestBody("image/*".toMediaTypeOrNull())
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file1", file.getName(), requestFile)
            val body1: MultipartBody.Part =
                MultipartBody.Part.createFormData("file2", file1.getName(), requestFile1)
            val body2: MultipartBody.Part =
                MultipartBody.Part.createFormData("file3", file2.getName(), requestFile2)
            updatePic =
                apiStores.postFeedBack3(
                    content,
                    appVersion,
                    phoneNum,
                    contactPerson,
                    userId,
                    body,
                    body1,
                    body2
                )!!
        }
    }

    // Both branches in effect post updatePic.code: a code of 1 posts 1, and a code of 0 posts 0.
    if (updatePic.code == 1) {
        ToastHelper.show(mContext, updatePic.msg)
        logRgMsg.postValue(1)
    } else {
        ToastHelper.show(mContext, updatePic.msg)
        logRgMsg.postValue(updatePic.code)
    }
}
