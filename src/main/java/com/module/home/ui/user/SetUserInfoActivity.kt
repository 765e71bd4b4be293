/*
 * Collects a username, password, confirmation, optional nickname and optional cropped avatar, then
 * submits them through UserViewModel to one of two registration calls. The companion builders put
 * a type code, the phone number and the code into the intent, plus four third-party ids for type
 * 1. onSubmitClick reads those extras back to choose between setUserInfo and setTUserInfo. The
 * avatar goes from the content picker to UserInfoHelper.startCrop, and onActivityResult stores the
 * crop output in avatarFile, which the next submit sends. When isQuitSuc turns true the screen
 * opens LoginActivity and closes itself.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.ui.user.viewmodel.UserViewModel
import com.yalantis.ucrop.UCrop
import common.ActivitySetUserInfoBinding
import com.module.theme.base.BaseActivity
import app.util.TextHelper
import app.util.ToastHelper
import common.UserInfoHelper
import java.io.File
import com.bumptech.glide.Glide

class SetUserInfoActivity : BaseActivity<ActivitySetUserInfoBinding>() {

    companion object {
        @JvmStatic
        fun createFullIntent(
            context: Context,
            phoneNumber: String,
            vCode: String,
            uid: String,
            typeid: String,
            openid: String,
            unionid: String
        ): Intent {
            // Type 1 marks a third-party registration, and onSubmitClick passes every extra set
            // here to setTUserInfo.
            return Intent(context, SetUserInfoActivity::class.java).apply {
                putExtra("type", 1)
                putExtra("PhoneNumber", phoneNumber)
                putExtra("vCode", vCode)
                putExtra("uid", uid)
                putExtra("typeid", typeid)
                putExtra("openid", openid)
                putExtra("unionid", unionid)
            }
        }

        @JvmStatic
        fun createBasicIntent(context: Context, phoneNumber: String, vCode: String): Intent {
            return Intent(context, SetUserInfoActivity::class.java).apply {
                // Type 0 routes submit to setUserInfo, and no third-party ids are stored, so none
                // are read on that path.
                putExtra("type", 0)
                putExtra("PhoneNumber", phoneNumber)
                putExtra("vCode", vCode)
            }
        }
    }

    /**
     * Created through ViewModelProvider in initData, so every later use depends on initData having
     * run first.
     */
    private lateinit var userViewModel: UserViewModel
    
    // 用于存储选中的头像文件
    var avatarFile: File? = null
    
    // 图片选择器
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        onImagePicked(uri)
    }

    override fun initBinding() = ActivitySetUserInfoBinding.inflate(layoutInflater)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    override fun initView() {
        //设置状态栏颜色
        setStatusColor(true, resources.getColor(R.color.status_bar))
        super.initView()
        viewBinding.ivBack.setOnClickListener { onBackClick(it) }
        viewBinding.ivAvatar.setOnClickListener { onAvatarClick(it) }
        
        TextHelper.bindInputWithButton(viewBinding.etPassword, viewBinding.btnSubmit, 6)
        
        viewBinding.btnSubmit.setOnClickListener { onSubmitClick(it) }

        // Any value posted to isQuitSuc reaches this observer, but only true moves on. finish
        // removes this form, so back from the login screen does not return here.
        userViewModel.isQuitSuc.observe(this) {
            if (it) {
                startActivity(LoginActivity.createIntent(this))
                finish()
            }
        }
    }
    
    private fun onBackClick(view: View) {
        finish()
    }
    
    private fun onAvatarClick(view: View) {
        pickImageLauncher.launch("image/*")
    }
    
    /**
     * Checks run in order and stop at the first empty field or a confirmation that differs, so
     * each tap shows at most one toast.
     * Nickname and avatar are not checked and may be empty or null.
     */
    private fun onSubmitClick(view: View) {
        if (TextUtils.isEmpty(viewBinding.etUserName.text.toString())) {
            ToastHelper.showToast(this, "用户名不能为空")
            return
        }
        if (TextUtils.isEmpty(viewBinding.etPassword.text.toString())) {
            ToastHelper.showToast(this, "密码不能为空")
            return
        }
        if (TextUtils.isEmpty(viewBinding.etConfirmPassword.text.toString())) {
            ToastHelper.showToast(this, "请再次确认密码")
            return
        }
        if (viewBinding.etPassword.text.toString() != viewBinding.etConfirmPassword.text.toString()) {
            ToastHelper.showToast(this, "两次密码不一致，请重新输入")
            return
        }
        
        // 根据类型调用不同的接口
        val type = intent.getStringExtra("type")?.toInt() ?: intent.getIntExtra("type", -1)
        // The builders store type as an Int, so the string lookup finds nothing and getIntExtra
        // supplies 0 or 1. Only 0 takes the first call; any other value, including the -1 fallback
        // when no type is present, goes to the third-party call.
        if (type == 0) {
            // type 0: 普通注册
            userViewModel.setUserInfo(
                this,
                intent.getStringExtra("PhoneNumber").toString(),
                intent.getStringExtra("vCode").toString(),
                viewBinding.etUserName.text.toString(),
                viewBinding.etPassword.text.toString(),
                viewBinding.etNickname.text.toString(),
                avatarFile
            )
        } else {
            // type 1: 第三方登录注册
            userViewModel.setTUserInfo(
                this,
                intent.getStringExtra("PhoneNumber").toString(),
                intent.getStringExtra("vCode").toString(),
                viewBinding.etUserName.text.toString(),
                viewBinding.etPassword.text.toString(),
                viewBinding.etNickname.text.toString(),
                intent.getStringExtra("uid").toString(),
                intent.getStringExtra("typeid").toString(),
                intent.getStringExtra("openid").toString(),
                intent.getStringExtra("unionid").toString(),
                avatarFile
            )
        }
    }
    
    private fun onImagePicked(uri: Uri?) {
        // Only a non-null Uri starts cropping, so cancelling the picker leaves avatarFile and the
        // shown image unchanged.
        uri?.let {
            UserInfoHelper.startCrop(this, it)
        }
    }
    
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful crop sets both avatarFile and the preview from the same output path. Other
        // request codes and cancelled results match neither branch and keep any earlier avatar.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // 裁剪成功，获取结果
            val resultUri = UCrop.getOutput(data!!)
            // 设置头像文件
            avatarFile = File(resultUri?.path.toString())
            // 显示头像
            Glide.with(this).load(resultUri?.path.toString())
                .into(viewBinding.ivAvatar)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // 裁剪错误，获取错误信息
            UCrop.getError(data!!)
        }
    }
}
