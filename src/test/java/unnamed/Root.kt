package unnamed

// The caller's root continuation: keeps the outcome it is resumed with.
class Root : ContinuationImpl(null) {
    @JvmField var outcome: Any? = null

    override fun invokeSuspend(result: Any?): Any? = result

    override fun resumeWith(result: Any?) {
        outcome = result
    }
}
