/*
 * Collects a phone number for binding, gated on an agreement checkbox and an exact 11-character
 * length, then asks UserViewModel for a verification code. The click handler only starts the
 * request. The outcome comes back through the isGetRgYzm LiveData, and a true value opens
 * TResigisterYzmActivity. The four ids that newIntent puts in the intent are read back as extras
 * and passed on unchanged to that next screen, together with the typed number.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.ui.user.viewmodel.UserViewModel
import app.util.PhoneInputBinding
import com.module.theme.base.BaseActivity
import app.util.TextLinkHelper
import app.util.ToastHelper

class BindPhoneActivity : BaseActivity<PhoneInputBinding>() {

    /**
     * Assigned in initData, and initView registers an observer on it. Because it is lateinit,
     * reading it before initData has run throws.
     */
    lateinit var userViewModel: UserViewModel

    override fun initBinding(): PhoneInputBinding {
        return PhoneInputBinding.inflate(layoutInflater)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // ViewModelProvider scoped to this activity returns the same UserViewModel across
        // configuration changes, so a request started before a rotation still reports through the
        // same LiveData.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    override fun initView() {
        setStatusColor(false, resources.getColor(R.color.a))
        super.initView()

        TextLinkHelper.linkify(this, viewBinding.tvAgreement)

        // Tapping the row can only tick the box and never clears it, so unticking is left to the
        // checkbox itself.
        viewBinding.llCheck.apply {
            setOnClickListener {
                viewBinding.cbAgree.isChecked = true
            }
        }

        // The next button is only usable once an 11-digit phone number is entered
        viewBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // This is an exact match: 10 or 12 characters both disable the button, and the
                // check counts characters, not digits.
                if (s.length == 11) {
                    viewBinding.btnNext
                        .setEnabled(true)
                    viewBinding.btnNext.setBackgroundResource(R.drawable.i)
                } else {
                    viewBinding.btnNext
                        .setEnabled(false)
                    viewBinding.btnNext.setBackgroundResource(R.drawable.h)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
        viewBinding.btnNext.setOnClickListener {
            // The agreement check runs first, so an empty number with the box unticked shows only
            // the agreement toast.
            if (!viewBinding.cbAgree.isChecked) {
                ToastHelper.show(this, "请阅读和勾选用户协议")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(viewBinding.etPhone.getText().toString())) {
                ToastHelper.show(this, "用手机号不能为空")
                return@setOnClickListener
            }
            // The result is not returned here; it arrives through isGetRgYzm below.
            userViewModel.getRgYzm(this, viewBinding.etPhone.getText().toString())
        }

        userViewModel.isGetRgYzm.observe(this) {
            // The !! throws if isGetRgYzm ever holds null, and each true value starts the code
            // screen again.
            if (it!!) {
                startActivity(
                    TResigisterYzmActivity.createIntent(
                        this,
                        viewBinding.etPhone.getText().toString(),
                        "${intent.getStringExtra("uid")}",
                        "${intent.getStringExtra("typeid")}",
                        "${intent.getStringExtra("openid")}",
                        "${intent.getStringExtra("unionid")}"
                    )
                )
            }
        }

    }

    companion object {
        @JvmStatic
        fun newIntent(
            pContext: Context,
            uid: String,
            typeid: String,
            openid: String,
            unionid: String,
        ): Intent {
            // The four keys written here must match the ones the observer above reads back, or the
            // next screen gets "null" strings.
            val intent = Intent(pContext, BindPhoneActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("typeid", typeid)
            intent.putExtra("openid", openid)
            intent.putExtra("unionid", unionid)
            return intent
        }
    }
}
