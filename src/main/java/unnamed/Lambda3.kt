/*
 * A function of two untyped arguments plus the frame to resume if it suspends.
 */
package unnamed

fun interface Lambda3 {
    fun invoke(first: Any?, second: Any?, continuation: ContinuationImpl): Any?
}
