package unnamed

// Passes values on to collector until it is released; a later emit is refused.
class SafeCollector(
    @JvmField val collector: FlowCollector,
    context: Map<ContextElementKey, Any?>
) : ContinuationImpl(null, context), FlowCollector {
    @Volatile @JvmField var released = false

    override fun emit(value: Any?, continuation: Continuation): Any? {
        check(!released) { "Flow collector was used after its collection ended" }
        return collector.emit(value, continuation)
    }

    override fun invokeSuspend(result: Any?): Any? {
        Results.throwOnFailure(result)
        return result
    }

    override fun releaseIntercepted() {
        released = true
    }
}
