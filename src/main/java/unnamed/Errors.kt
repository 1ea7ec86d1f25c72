/*
 * Throws an IllegalStateException carrying message, so it never returns normally.
 */
package unnamed

object Errors {
    @JvmStatic
    fun illegalState(message: String) {
        throw IllegalStateException(message)
    }
}
