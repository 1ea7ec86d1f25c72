package unnamed

// Frame of SuspendMutex.withLockRun.
class TryLockContinuation(@JvmField val host: SuspendMutex, completion: ContinuationImpl) : ContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField var result: Any? = null
    @JvmField var locked: Boolean = false
    lateinit var mutex: MutexLock

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        // The block is only read on the first entry.
        return host.withLockRun({ _, _ -> null }, this)
    }
}
