package util

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * One page of the settings pager: its tab title and the fragment it shows.
 */
class SettingsTab(@StringRes val titleRes: Int, val createFragment: () -> Fragment)
