/*
 * Uploads an image file as the head icon through the user operation endpoint with the action
 * "updatehead". It passes a signature that SignUtils builds from map. It then toasts the server
 * message and posts the outcome to the view model's changeHeadIcon.
 */
package com.module.home.ui.user.viewmodel

import android.app.Activity
import com.module.network.entity.user.UserInfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.util.AppApi
import app.util.SignUtils
import app.util.ToastHelper
import java.io.File
import java.util.TreeMap

/**
 * A missing "timestamp" key in map is sent as the text "null".
 */
internal suspend fun changeHeadIconUpload(
    file: File,
    apiStores: AppApi,
    userinfo: UserInfo.User,
    nonce: String,
    map: TreeMap<String, String>,
    context: Activity,
    viewModel: UserViewModel,
) {

    val parts: MutableList<MultipartBody.Part> = mutableListOf()
    for (i in 1..3) {
        val fileBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        parts.add(MultipartBody.Part.createFormData("file$i", file.name, fileBody))
    }
    // Only the first part is sent with the request
    val data = apiStores.userOperation(
        userinfo.user_id.toString(),
        map["timestamp"].toString(),
        userinfo.user_token.toString(),
        nonce,
        SignUtils.createSign(map),
        "updatehead",
        parts[0]
    )
    // Only a non-null reply with code 1 counts as success. A null reply toasts a null message and
    // posts false.
    if (data != null && data.code == 1) {
        ToastHelper.show(context, data.msg)
        viewModel.changeHeadIcon.postValue(true)
    } else {
        ToastHelper.show(context, data?.msg)
        viewModel.changeHeadIcon.postValue(false)
    }

}
