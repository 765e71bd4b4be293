/*
 * Keeps the version as a compile-time constant behind a static getter for Java callers.
 */
package app.util

/**
 * The client version the account requests send (the `ver` / `version` parts); the same version the
 * about screen shows.
 */
object Session {
    private const val APP_VERSION = "2.1.5"

    @JvmStatic
    fun appVersion(): String = APP_VERSION
}
