/*
 * Takes one value per emit call and resumes continuation if it suspends.
 */
package unnamed

fun interface FlowCollector {
    fun emit(value: Any?, continuation: Continuation): Any?
}
