/*
 * One process-wide nullable slot; current() just reads it, with no locking.
 */
package app.util

/**
 * The handler a failure to show the update dialog is passed to, when one is set.
 */
object ErrorCallbackHolder {
    var callback: ErrorCallback? = null

    fun current(): ErrorCallback? = callback
}
