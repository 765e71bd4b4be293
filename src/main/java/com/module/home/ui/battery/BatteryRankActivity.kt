/*
 * Shows a battery ranking list. initData asks BatteryViewModel for the ranking and observes
 * rankInfoLiveData, filling the list adapter and an update-time label only when the response code
 * is 1. initView supplies the LinearLayoutManager, and the toolbar hides its own title in favour
 * of a text view while laying content under a transparent status bar. onClick opens the logout
 * screen for id B2 only while logged in.
 */
package com.module.home.ui.battery

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.module.theme.base.BaseActivity
import app.util.BatteryRankBinding
import app.util.RankAdapter
import app.util.TimeUtils
import app.util.UserPrefs
import com.module.home.R
import com.module.home.ui.battery.viewmodel.BatteryViewModel
import com.module.home.ui.user.UserLogoutActivity
import com.module.network.entity.RankInfo

class BatteryRankActivity : BaseActivity<BatteryRankBinding>(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun createIntent(pContext: Context): Intent {
            return Intent(pContext, BatteryRankActivity::class.java)
        }
    }

    private lateinit var mBatteryViewModel: BatteryViewModel

    /**
     * RequiresApi marks initData as needing API 26; this is a lint check, not a runtime guard.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mBatteryViewModel = ViewModelProvider(this).get(BatteryViewModel::class.java)
        // The fetch starts before the observer is attached; LiveData still delivers a value set in
        // between once this observer becomes active.
        mBatteryViewModel.getRankInfo(this)
        mBatteryViewModel.rankInfoLiveData.observe(this) {
            // Any other code leaves the list and the label unchanged.
            if (it.code == 1) {
                // The cast requires data to be an ArrayList; any other list type throws
                // ClassCastException here.
                viewBinding.rankList.adapter = RankAdapter(it.data as ArrayList<RankInfo.Data>)
                // With nested scrolling off, an enclosing scroll container handles the list's
                // scrolling.
                viewBinding.rankList.isNestedScrollingEnabled = false
                viewBinding.updateTimeText.text = TimeUtils.formatTime(it.utime) + getString(R.string.N)
            }
        }
    }

    override fun initToolbar() {
        super.initToolbar()

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewBinding.titleText.text = this.getString(R.string.M)

        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out behind the status bar, and the
        // transparent colour lets the header show through it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun initView() {
        super.initView()
        // A RecyclerView shows nothing without a layout manager; the adapter is attached later,
        // when data arrives.
        viewBinding.rankList.layoutManager = LinearLayoutManager(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        val itemId: Int? = v?.id

        when (itemId) {
            R.id.m2 -> {

            }

            R.id.B2 -> {
                if (UserPrefs.isLoggedIn()) {
                    startActivity(UserLogoutActivity.createIntent(this@BatteryRankActivity))
                }
            }
        }
    }

    override fun initBinding(): BatteryRankBinding = BatteryRankBinding.inflate(layoutInflater)
}
