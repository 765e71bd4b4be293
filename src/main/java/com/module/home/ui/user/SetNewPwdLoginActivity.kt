/*
 * Final step of a password reset: takes the new password twice and sends it, with the phone number
 * and code from the intent, to UserViewModel.setNewPwd. Input is checked locally in a fixed order:
 * the new password must not be empty, the confirmation must not be empty, and the two must be
 * equal. When isSetNewPwd turns true, the login screen starts and this one finishes, so pressing
 * back does not return here.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.ui.user.viewmodel.UserViewModel
import com.module.theme.base.BaseActivity
import app.util.SetNewPwdLoginBinding
import app.util.TextHelper
import app.util.ToastHelper

class SetNewPwdLoginActivity : BaseActivity<SetNewPwdLoginBinding>() {

    override fun initBinding(): SetNewPwdLoginBinding {
        return SetNewPwdLoginBinding.inflate(layoutInflater)
    }

    companion object {

        @JvmStatic
        fun newIntent(pContext: Context, phoneNumber: String, code: String): Intent {
            val tIntent = Intent(pContext, SetNewPwdLoginActivity::class.java)
            tIntent.putExtra("PhoneNumber", phoneNumber);
            tIntent.putExtra("code", code);
            return tIntent;
        }
    }

    /**
     * Assigned in initData and used in initView to observe isSetNewPwd, so initData has to run
     * first.
     */
    lateinit var userViewModel: UserViewModel

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        setStatusColor(true, resources.getColor(R.color.a))
        super.initView()

        viewBinding.backButton.setOnClickListener {
            onBackClick(it)
        }

        TextHelper.bindInputWithButton(
            viewBinding.newPwdEdit,
            viewBinding.submitButton,
            6
        )

        viewBinding.submitButton.setOnClickListener {
            onSubmitClick(it)
        }

        userViewModel.isSetNewPwd.observe(this){
            if(it){
                // A false value is ignored, so the user stays on this screen and can try again.
                startActivity(LoginActivity.createIntent(this))
                finish()
            }
        }
    }

    /**
     * 返回
     */
    private fun onBackClick(view: View) {
        this.finish()
    }

    /**
     * 提交按钮
     */
    private fun onSubmitClick(view: View) {
        val pNewPwd = viewBinding.newPwdEdit.text
        if (TextUtils.isEmpty(pNewPwd.toString())) {
            ToastHelper.instance.show(this, "密码不能为空")
            return
        }

        val pConfirmPwd = viewBinding.confirmPwdEdit.text.toString()
        if (TextUtils.isEmpty(pConfirmPwd)) {
            ToastHelper.instance.show(this, "请再次输入密码")
            return
        }

        val pNewPwdString = viewBinding.newPwdEdit.text.toString()

        // A plain exact comparison with no trimming, so "abc123" and "abc123 " count as different
        // and are rejected.
        if (pNewPwdString != pConfirmPwd) {
            ToastHelper.instance.show(this, "两次密码不一致，请重新输入")
            return
        }

        // The phone number and code come from the intent extras set in newIntent, and both
        // password fields are sent even though they were just shown to be equal.
        userViewModel.setNewPwd(this, intent.getStringExtra("PhoneNumber").toString(),
            viewBinding.newPwdEdit.text.toString(),viewBinding.confirmPwdEdit.text.toString(), intent.getStringExtra("code").toString())
    }
}
