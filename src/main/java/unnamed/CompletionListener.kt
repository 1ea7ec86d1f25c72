/*
 * Told how a job ended: the cause, or null when it did not fail.
 */
package unnamed

fun interface CompletionListener {
    fun onComplete(cause: Throwable?)
}
