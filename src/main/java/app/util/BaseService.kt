/*
 * Gives each service a log tag equal to its runtime class's simple name.
 */
package app.util

import android.app.Service

/**
 * Base of the app's services.
 */
abstract class BaseService : Service() {
    fun logTag(): String = javaClass.simpleName
}
