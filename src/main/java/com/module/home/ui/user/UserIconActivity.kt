/*
 * Lets a signed-in user replace the avatar: a system content picker returns an image, uCrop crops
 * it to a square of at most 200 by 200 pixels in the cache directory, and the cropped file is
 * shown and passed to UserViewModel for upload. The picker callback starts the crop, and the crop
 * result arrives in onActivityResult under UCrop.REQUEST_CROP. A true value from changeHeadIcon
 * then shows a success toast. The current avatar is fetched from the server when the view is set
 * up.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.module.home.ui.user.viewmodel.UserViewModel
import com.yalantis.ucrop.UCrop
import java.io.File
import app.util.ActivityUserIconBinding
import com.module.theme.base.BaseActivity
import app.util.ImageLoader
import com.kkj.battery.R
import app.util.ToastHelper
import app.util.UserPrefs

class UserIconActivity : BaseActivity<ActivityUserIconBinding>() {
    private lateinit var userViewModel: UserViewModel

    var cropFile: File? = null
    /**
     * Holds the path of the last cropped image, set in onActivityResult before the upload starts.
     */
    var avatarPath = ""

    override fun initBinding(): ActivityUserIconBinding {
        return ActivityUserIconBinding.inflate(layoutInflater)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity reaches STARTED, as the Activity Result API requires.
     */
    val imagePicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        Log.e("userViewModel", uri?.path.toString())
        val option = UCrop.Options()
        option.setHideBottomControls(true)
        //设置压缩后的图片格式
        option.setCompressionFormat(Bitmap.CompressFormat.JPEG)
        //设置图片的压缩质量（范围0~100）
        option.setCompressionQuality(100)
        //是否允许拖动裁剪框
        option.setFreeStyleCropEnabled(true)
        option.setCompressionQuality(100)
        //设置裁剪框为圆形
        option.setCircleDimmedLayer(true)
        //是否显示裁剪框的网格线
        option.setShowCropGrid(false)

        // A null uri means the picker closed without a choice, so no crop is started.
        if (uri == null) return@registerForActivityResult

        // The timestamp in the file name gives each crop its own cache file.
        val outputUri = Uri.fromFile(File(cacheDir, "${System.currentTimeMillis()}.jpg"))
        // start(this) launches the crop screen with UCrop.REQUEST_CROP as the request code, which
        // onActivityResult matches.
        UCrop.of(uri, outputUri).withAspectRatio(1F, 1F).withMaxResultSize(200, 200).withOptions(option).start(this)
    }

    override fun initView() {
        super.initView()
        setStatusColor(true, resources.getColor(R.color.b))

        viewBinding.run {
            ivBack.setOnClickListener {
                finish()
            }

            btnPickImage.setOnClickListener {
                imagePicker.launch("image/*")
            }
        }

        userViewModel.run {
            // The toast shows only on true; a false value produces no message.
            changeHeadIcon.observe(this@UserIconActivity) {
                if (it) {
                    ToastHelper.show(this@UserIconActivity,"更换成功")
                }
            }
        }
        // The random query value makes the avatar address differ each time the screen is set up.
        ImageLoader.with(this@UserIconActivity)
            .load("https://passport.vendor.example//comments/getusertouxiang.aspx?uid=" + UserPrefs.loadUser().user_id + "&size=medium&i=" + Math.random())
            .into(viewBinding.ivAvatar)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop leads to an upload. The avatar view shows the local file before
        // the upload result is known.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val handleResult: Uri? = UCrop.getOutput(data!!)
            avatarPath = handleResult?.path.toString()
            val icon = viewBinding.ivAvatar
            ImageLoader.with(this@UserIconActivity).load(avatarPath).into(icon)

            userViewModel.uploadHeadIcon(
                this@UserIconActivity,
                File(avatarPath)
            )
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data!!)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(pContext: Context): Intent =
            Intent(pContext, UserIconActivity::class.java)

    }
}
