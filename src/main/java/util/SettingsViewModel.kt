/*
 * Keeps the tab list in a ViewModel so it outlives configuration changes; list order is tab and
 * page order, and each factory builds a new fragment.
 */
package util

import androidx.lifecycle.ViewModel
import app.util.FilterFragment
import app.util.TestPeriodFragment
import com.kkj.battery.R

/**
 * The settings pages: the test items, then the test period.
 */
class SettingsViewModel : ViewModel() {
    val tabList = arrayListOf(
        SettingsTab(R.string.settings_tab_items) { FilterFragment() },
        SettingsTab(R.string.settings_tab_period) { TestPeriodFragment() }
    )
}
