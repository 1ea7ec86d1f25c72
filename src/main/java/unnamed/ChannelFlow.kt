/*
 * Collects a flow in one of two ways chosen by mode. Mode 0 forwards collection to a SourceFlow
 * through a CollectorAdapter. Any other mode wraps the caller's collector in a SafeCollector and
 * runs the stored two-argument block against it. That second path is a resumable state machine:
 * step 0 starts the block, step 1 finishes after a resumption, and the CollectContinuation frame
 * keeps the SafeCollector between the two. A normal finish returns the unit value, and a pending
 * suspension returns COROUTINE_SUSPENDED.
 */
package unnamed

// mode 0 adapts an upstream flow; any other mode runs a block against a safe collector.
class ChannelFlow(@JvmField val mode: Int, @JvmField val source: Any?) : Flow {

    override fun collect(collector: FlowCollector, continuation: Continuation): Any? {
        val suspended: Any = CoroutineSingletons.COROUTINE_SUSPENDED
        val unit: Any = UnitValue.INSTANCE
        when (mode) {
            0 -> {
                val out = (source as SourceFlow).collect(CollectorAdapter(1, collector), continuation)
                // Any value from upstream that is not the suspension marker is replaced by the
                // unit value, so the caller only sees suspended or unit.
                return if (out === suspended) out else unit
            }
            else -> {
                val frame: CollectContinuation
                // A CollectContinuation whose label has the sign bit set is being re-entered after
                // a suspension, and clearing the bit restores its step number. Any other
                // continuation gets a fresh frame that wraps it.
                if (continuation is CollectContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label = continuation.label - Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = CollectContinuation(this, continuation as ContinuationImpl)
                }
                val result = frame.result
                val label = frame.label
                val safeCollector: ContinuationImpl
                if (label != 0) {
                    // Only steps 0 and 1 exist here, so any other label means the frame was
                    // resumed without having been started.
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    safeCollector = frame.collector
                    try {
                        Results.throwOnFailure(result)
                    } catch (e: Throwable) {
                        // If the block failed while it was suspended, the collector is still
                        // released before the failure propagates.
                        safeCollector.releaseIntercepted()
                        throw e
                    }
                } else {
                    Results.throwOnFailure(result)
                    val created = SafeCollector(collector, frame.context)
                    var out: Any? = null
                    try {
                        // The collector and step 1 are saved before the block runs, so a later
                        // resumption can find the collector and go straight to releasing it.
                        frame.collector = created
                        frame.label = 1
                        val invoked = (source as Lambda2).invoke(created, frame)
                        out = if (invoked !== suspended) unit else invoked
                    } catch (e: Throwable) {
                        created.releaseIntercepted()
                        throw e
                    }
                    // On suspension the collector is not released yet; the step 1 branch releases
                    // it when the frame resumes.
                    if (out === suspended) {
                        return suspended
                    }
                    safeCollector = created
                }
                // Each completed collection reaches this release once, whether the block finished
                // directly or after a resumption.
                safeCollector.releaseIntercepted()
                return unit
            }
        }
    }
}
