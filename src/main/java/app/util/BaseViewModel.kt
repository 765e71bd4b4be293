/*
 * logTag is fixed at construction, while keyPrefix is recomputed on each call. Both use the
 * runtime subclass, so a subclass named ChargeViewModel gives "ChargeViewModel".
 */
package app.util

import androidx.lifecycle.ViewModel

/**
 * Base of the app's ViewModels: a log tag and a key prefix for the values a ViewModel stores in
 * preferences (both the class's simple name).
 */
open class BaseViewModel : ViewModel() {
    val logTag: String = javaClass.simpleName

    fun keyPrefix(): String = javaClass.simpleName
}
