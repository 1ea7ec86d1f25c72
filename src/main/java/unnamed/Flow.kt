/*
 * A source that pushes its values into collector, suspending through continuation.
 */
package unnamed

fun interface Flow {
    fun collect(collector: FlowCollector, continuation: Continuation): Any?
}
