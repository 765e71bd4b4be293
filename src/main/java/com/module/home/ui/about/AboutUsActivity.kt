/*
 * Shows the about screen with a back arrow and title in the toolbar, a version label set in
 * loadData, and two entries whose taps go to onClick. In onClick, a view with id B2 opens the
 * logout screen, but only while a user is logged in.
 */
package com.module.home.ui.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.AboutUsBinding
import com.module.theme.base.BaseActivity
import app.util.UserPrefs
import com.module.home.R
import com.module.home.ui.user.UserLogoutActivity

class AboutUsActivity : BaseActivity<AboutUsBinding>(), View.OnClickListener{

    companion object {
        /**
         * JvmStatic lets Java callers write AboutUsActivity.createIntent without going through
         * Companion.
         */
        @JvmStatic
        fun createIntent(pContext: Context): Intent {
            return Intent(pContext, AboutUsActivity::class.java)
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.a)
        setStatusColor(true)
    }

    override fun initView() {
        super.initView()
        viewBinding.infoEntry.setOnClickListener(this)
        viewBinding.accountEntry.setOnClickListener(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        viewBinding.versionText.text = "2.1.5";
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view gives a null id that matches no branch and the click is
        // ignored.
        val itemId: Int? = v?.id

        when (itemId) {
            R.id.m2 -> {

            }

            R.id.B2 -> {
                // Without a login nothing happens, so the logout screen is never opened for a
                // signed-out user.
                if (UserPrefs.isLoggedIn()) {
                    startActivity(UserLogoutActivity.createIntent(this@AboutUsActivity))
                }
            }
        }
    }

    /**
     * Supplies the AboutUsBinding that the other overrides reach through viewBinding.
     */
    override fun initBinding(): AboutUsBinding = AboutUsBinding.inflate(layoutInflater)
}
