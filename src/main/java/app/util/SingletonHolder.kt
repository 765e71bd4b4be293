/*
 * A companion object can extend this class to get getInstance(arg) with one shared instance.
 */
package app.util

/**
 * Lazily created singleton that needs an argument to be built (double-checked locking); the
 * argument of the first call builds it, later arguments are ignored.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    open fun getInstance(arg: A): T {
        // The fast path reads the volatile field without a lock; the second check inside
        // synchronized stops two threads from both building an instance.
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                // Dropping creator after the build lets the lambda, and anything it captured, be
                // collected.
                creator = null
            }
        }
    }
}
