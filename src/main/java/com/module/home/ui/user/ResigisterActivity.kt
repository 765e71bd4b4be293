/*
 * Collects a phone number for sign-up and asks UserViewModel to send a verification code to it.
 * The submit button is enabled only while the phone field holds exactly 11 characters. A click
 * must also pass the agreement checkbox and a non-empty check before getRgYzm is called. The
 * screen then waits on the isGetRgYzm LiveData, and when it turns true it opens
 * ResigisterYzmActivity with the number currently in the field.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.text.Editable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.ui.user.viewmodel.UserViewModel
import com.module.theme.base.BaseActivity
import app.util.ResigisterBinding
import app.util.TextLinkHelper
import app.util.ToastHelper

class ResigisterActivity : BaseActivity<ResigisterBinding>() {

    companion object {

        @JvmStatic
        fun newIntent(pContext: Context): Intent {
            return Intent(pContext, ResigisterActivity::class.java)
        }
    }

    /**
     * Assigned in initData, while initView observes isGetRgYzm on it, so initData must have run
     * before initView.
     */
    lateinit var userViewModel: UserViewModel

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        setStatusColor(true, resources.getColor(R.color.a))

        viewBinding.backButton.setOnClickListener {
            onBackClick( it)
        }

        TextLinkHelper.linkify(this, viewBinding.userLoginLicence)

        // 勾选协议
        viewBinding.agreementView.setOnClickListener {
            selectAgreement(it)
        }

        // 输入手机号码监听
        viewBinding.phoneEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only the length is checked, not the characters: 10 or 12 characters disable the
                // button and 11 enables it, and the background drawable is swapped together with
                // the enabled state.
                if(s.length == 11){
                    viewBinding.submitButton.isEnabled = true
                    viewBinding.submitButton.setBackgroundResource(R.drawable.i)
                }else{
                    viewBinding.submitButton.isEnabled = false
                    viewBinding.submitButton.setBackgroundResource(R.drawable.h)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // 提交按钮
        viewBinding.submitButton.setOnClickListener {
            onSubmitClick(it)
        }
        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed,
        // and a false value does nothing. The phone number is read from the field at the moment
        // the flag turns true.
        userViewModel.isGetRgYzm.observe(this){
            if(it){
                startActivity(ResigisterYzmActivity.newIntent(this, viewBinding.phoneEdit.text.toString()))
            }
        }
    }

    /**
     * 返回
     */
    private fun onBackClick( view: View) {
        this.finish()
    }

    /**
     * 选择登录协议
     */
    private fun selectAgreement(view: View) {
        // Only ever sets the box to checked, so tapping the agreement area again does not clear
        // it.
        viewBinding.agreementCheck.isChecked = true
    }

    /**
     * 提交短信验证码请求
     */
    private fun onSubmitClick(view: View) {
        // The agreement check runs before the empty check, so an unticked box gives the agreement
        // toast even when the phone field is empty.
        if (!viewBinding.agreementCheck.isChecked) {
            ToastHelper.instance.show(this, "请阅读和勾选用户协议")
            return
        }

        val pPhoneNumber = viewBinding.phoneEdit.text

        if (TextUtils.isEmpty(pPhoneNumber.toString())) {
            ToastHelper.instance.show(this, "用手机号不能为空")
            return
        }

        userViewModel.getRgYzm(this, viewBinding.phoneEdit.text.toString())
    }

    override fun initBinding(): ResigisterBinding {
        return ResigisterBinding.inflate(layoutInflater);
    }
}
