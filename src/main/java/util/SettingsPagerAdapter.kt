/*
 * Each page's fragment comes from its tab's factory, called anew whenever ViewPager2 needs that
 * page, so the factory must build a fresh fragment each time.
 */
package util

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 adapter with one page per settings tab.
 */
class SettingsPagerAdapter(fragment: Fragment, private val tabs: ArrayList<SettingsTab>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = tabs[position].createFragment()
}
