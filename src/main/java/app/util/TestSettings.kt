/*
 * Keeps both kinds of setting in UserPreferences: item flags under "TestItemEnabled_" followed by
 * the item number, and the period under one key. Items and the companion's static methods are only
 * entry points to those keys, so each one sees the others' writes.
 */
package app.util

import android.content.Context
import androidx.lifecycle.ViewModel
import com.kkj.battery.R

/**
 * The durability test's settings: which of the six test items run (1 GPU, 2 CPU, 3 AI, 4 image,
 * 5 video, 6 web; all on until switched off) and the chosen test period (the id of its radio
 * button on the settings page, "to 20 %" until chosen). The settings screen, the user screen and
 * the test service all read this one store.
 */
class TestSettings : ViewModel() {

    /** The item flags, as the settings page reads and writes them (TestSettings.items). */
    class Items {
        fun isOptionEnabled(context: Context, item: Int): Boolean =
            UserPreferences.getInstance(context).getBoolean(KEY_ITEM + item, true)

        fun setOptionEnabled(context: Context, item: Int, enabled: Boolean) {
            UserPreferences.getInstance(context).putBoolean(KEY_ITEM + item, enabled)
        }
    }

    companion object {
        private const val KEY_ITEM = "TestItemEnabled_"
        private const val KEY_PERIOD = "TestPeriodId"

        @JvmField
        val items = Items()

        @JvmStatic
        fun isEnabled(context: Context, item: Int): Boolean = items.isOptionEnabled(context, item)

        @JvmStatic
        fun getTestPeriodId(context: Context): Int =
            UserPreferences.getInstance(context).getInt(KEY_PERIOD, R.id.y3)

        @JvmStatic
        fun setTestPeriodId(context: Context, radioId: Int) {
            UserPreferences.getInstance(context).putInt(KEY_PERIOD, radioId)
        }

        /** The enabled items as sent with a result ("1,2,3,4,5,6"). */
        @JvmStatic
        fun getCheckId(context: Context): String =
            (1..6).filter { isEnabled(context, it) }.joinToString(",")
    }
}
