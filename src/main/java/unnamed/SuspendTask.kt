/*
 * A unit of work that may suspend, resuming through continuation.
 */
package unnamed

fun interface SuspendTask {
    fun execute(continuation: Continuation): Any?
}
