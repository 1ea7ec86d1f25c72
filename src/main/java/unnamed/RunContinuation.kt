/*
 * Re-enters host.runSuspendBlock with itself after saving the result and setting the label's top
 * bit. Reading owner or mutex before they are set throws UninitializedPropertyAccessException.
 */
package unnamed

// Frame of FragmentHost.runSuspendBlock.
class RunContinuation(@JvmField val host: FragmentHost, completion: ContinuationImpl) : ContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField var result: Any? = null
    lateinit var owner: FragmentHost
    lateinit var mutex: MutexLock

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return host.runSuspendBlock(this)
    }
}
