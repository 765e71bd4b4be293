package com.module.home.ui.user.viewmodel

import android.app.Activity
import app.util.AppApi
import app.util.MediaTypeFactory
import app.util.MultipartParts
import app.util.RequestBodyFactory
import app.util.SessionHelper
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
    val sessionToken = SessionHelper.sessionToken()
    val userId = userinfo.user_id.toString()
    // Values outside 0 to 3 match no branch, so no request is sent and the check below reads
    // whatever updatePic already holds.
    when (sPicType) {

        0 -> {
            // No picture parts are sent. A null response throws here because of the non-null
            // assertion.
            updatePic = apiStores.postFeedBack(content, sessionToken, phoneNum, contactPerson, userId)!!
        }

        1 -> {
            // Only file is sent; file1 and file2 are passed in but not used.
            val requestFile: RequestBodyFactory = RequestBodyFactory.create(file, MediaTypeFactory.parse("image/*"))
            val body: MultipartParts.FormPart =
                MultipartParts.FormPart.create("file1", file.getName(), requestFile)
            updatePic =
                apiStores.postFeedBack1(
                    content,
                    sessionToken,
                    phoneNum,
                    contactPerson,
                    userId,
                    body
                )!!
        }

        // Part names follow argument order: file goes as file1, file1 as file2.
        2 -> {
            val requestFile: RequestBodyFactory = RequestBodyFactory.create(file, MediaTypeFactory.parse("image/*"))
            val requestFile1: RequestBodyFactory = RequestBodyFactory.create(file1, MediaTypeFactory.parse("image/*"))
            val body: MultipartParts.FormPart =
                MultipartParts.FormPart.create("file1", file.getName(), requestFile)
            val body1: MultipartParts.FormPart =
                MultipartParts.FormPart.create("file2", file1.getName(), requestFile1)
            updatePic =
                apiStores.postFeedBack2(
                    content,
                    sessionToken,
                    phoneNum,
                    contactPerson,
                    userId,
                    body,
                    body1
                )!!
        }

        // One part per file argument, named file1 to file3 in order.
        3 -> {
            val requestFile: RequestBodyFactory = RequestBodyFactory.create(file, MediaTypeFactory.parse("image/*"))
            val requestFile1: RequestBodyFactory = RequestBodyFactory.create(file1, MediaTypeFactory.parse("image/*"))
            val requestFile2: RequestBodyFactory = RequestBodyFactory.create(file2, MediaTypeFactory.parse("image/*"))
            val body: MultipartParts.FormPart =
                MultipartParts.FormPart.create("file1", file.getName(), requestFile)
            val body1: MultipartParts.FormPart =
                MultipartParts.FormPart.create("file2", file1.getName(), requestFile1)
            val body2: MultipartParts.FormPart =
                MultipartParts.FormPart.create("file3", file2.getName(), requestFile2)
            updatePic =
                apiStores.postFeedBack3(
                    content,
                    sessionToken,
                    phoneNum,
                    contactPerson,
                    userId,
                    body,
                    body1,
                    body2
                )!!
        }
    }

    // Code 1 posts 1. Any other code is posted unchanged, so observers receive the server's own
    // code.
    if (updatePic.code == 1) {
        // Both branches show the server message.
        ToastHelper . show (mContext, updatePic ?. msg)
        logRgMsg.postValue(1)
    } else {
        ToastHelper . show (mContext, updatePic ?. msg)
        logRgMsg.postValue(updatePic?.code)
    }
}
