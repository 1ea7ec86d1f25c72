package unnamed

// Kind 1 passes each upstream value on to collector.
class CollectorAdapter(@JvmField val kind: Int, @JvmField val collector: FlowCollector) : FlowCollector {
    override fun emit(value: Any?, continuation: Continuation): Any? {
        return collector.emit(value, continuation)
    }
}
