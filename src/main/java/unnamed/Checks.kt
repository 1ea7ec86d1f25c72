/*
 * Always throws IllegalStateException whose message is message followed by value.
 */
package unnamed

object Checks {
    @JvmStatic
    fun throwIllegalState(value: Any?, message: String) {
        throw IllegalStateException(message + value)
    }
}
