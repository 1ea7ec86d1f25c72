package unnamed

// A frame of a suspending call: resuming it runs invokeSuspend and hands the outcome on to completion.
abstract class ContinuationImpl(
    @JvmField val completion: Continuation?,
    context: Map<ContextElementKey, Any?>? = null
) : Continuation {
    @JvmField val context: Map<ContextElementKey, Any?> = context ?: (completion as? ContinuationImpl)?.context ?: emptyMap()

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Any?) {
        val outcome = try {
            invokeSuspend(result)
        } catch (e: Throwable) {
            Results.Failure(e)
        }
        if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return
        }
        releaseIntercepted()
        completion!!.resumeWith(outcome)
    }

    open fun releaseIntercepted() {
    }
}
