/*
 * Asks for a phone number to reset a password, using the same agreement checkbox and 11-character
 * gate as the bind flow, and requests a code through UserViewModel.getPwYzm. The agreement text is
 * built from HTML, and linkify replaces its URLSpans with WebLinkSpan instances built with
 * WebBrowserActivity. The request's result is observed on isQuitSuc, and a true value opens
 * FindPwdYzmActivity with the number currently in the field.
 */
package com.module.home.ui.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.module.home.R
import com.module.home.ui.browser.WebBrowserActivity
import com.module.home.ui.user.viewmodel.UserViewModel
import com.module.theme.base.BaseActivity
import app.util.PhoneInputBinding
import app.util.ToastHelper
import app.util.WebLinkSpan

class FindPwdActivity : BaseActivity<PhoneInputBinding>() {

    /**
     * Assigned in initData and used by initView's click handler and observer, so it must be set
     * before initView runs.
     */
    lateinit var userViewModel: UserViewModel

    override fun initBinding(): PhoneInputBinding {
        return PhoneInputBinding.inflate(layoutInflater)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    // Replaces the URL spans of the text with spans that open the links in the in-app browser
    fun linkify(context: Context, view: TextView) {
        // LinkMovementMethod is what lets clickable spans react to taps. Without it, the rewritten
        // links would render but do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance())
        val widget = view.getText()
        // Text that is not Spannable is left unchanged, and only the movement method is applied.
        if (widget is Spannable) {
            val end = widget.length
            val widget1 = view.getText()
            val spanTemp = widget1 as Spannable

            // Collects every URLSpan across the whole text. For example, the two anchors in the
            // agreement HTML yield two spans.
            val accountSpans = spanTemp.getSpans(0, end, URLSpan::class.java)

            val spanBuilder = SpannableStringBuilder(widget)
            // clearSpans strips every span from the copy, not only URLSpans, so other styling from
            // fromHtml is dropped and only the link ranges are restored below.
            spanBuilder.clearSpans()
            for (accountSpan in accountSpans) {
                val url = accountSpan.getURL()
                // Start and end come from the original text. This works because the copy holds
                // identical characters, so each new span covers exactly the old anchor text.
                spanBuilder.setSpan(
                    WebLinkSpan(
                        this,
                        url,
                        WebBrowserActivity::class.java
                    ),
                    spanTemp.getSpanStart(accountSpan),
                    spanTemp.getSpanEnd(accountSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Setting the text is required, because the new spans live on a copy and not on the
            // view's current text.
            view.setText(spanBuilder)
        }
    }

    override fun initView() {
        setStatusColor(false, resources.getColor(R.color.a))
        super.initView()
        // Html.fromHtml turns each anchor into a URLSpan, which is what linkify looks for.
        viewBinding.tvAgreement
            .setText(Html.fromHtml("<p >勾选即代表您已同意《<a style=\"color:#09F;\" href=\"http://passport.example/about/userlicence.html\" target=\"_blank\">用户协议</a>》及《<a style=\"color:#09F;\" href=\"https://passport.example/about/private.html\" target=\"_blank\">隐私政策</a>》</p>"))
        val llchecklica = viewBinding.tvAgreement
        linkify(this, llchecklica)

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
            if (!viewBinding.cbAgree.isChecked) {
                ToastHelper.show(this, "请阅读和勾选用户协议")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(viewBinding.etPhone.getText().toString())) {
                ToastHelper.show(this, "用手机号不能为空")
                return@setOnClickListener
            }
            userViewModel.getPwYzm(this, viewBinding.etPhone.getText().toString())
        }

        userViewModel.isQuitSuc.observe(this) {
            // The number is read from the field when the value arrives rather than at click time,
            // so an edit made after tapping next is what gets passed on.
            if (it!!) {
                startActivity(
                    FindPwdYzmActivity.createIntent(
                        this,
                        viewBinding.etPhone.getText().toString()
                    )
                )
            }
        }

    }

    companion object {
        @JvmStatic
        fun newIntent(pContext: Context): Intent {
            return Intent(pContext, FindPwdActivity::class.java)
        }
    }
}
