/*
 * On resume it saves the result, sets the label's top bit and calls host.ensureStarted again with
 * itself.
 */
package unnamed

// Frame of FragmentHost.ensureStarted.
class EnsureStartedContinuation(@JvmField val host: FragmentHost, completion: ContinuationImpl) : ContinuationImpl(completion) {
    @JvmField var label: Int = 0
    @JvmField var result: Any? = null
    lateinit var owner: FragmentHost

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return host.ensureStarted(this)
    }
}
