package unnamed

// Frame of ChannelFlow.collect in mode 1.
class CollectContinuation(@JvmField val flow: ChannelFlow, completion: ContinuationImpl) : ContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField var result: Any? = null
    lateinit var collector: ContinuationImpl

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        // The collector is only read on the first entry; a resume takes the SafeCollector from this frame.
        return flow.collect({ _, _ -> null }, this)
    }
}
