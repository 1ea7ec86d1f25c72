/*
 * Handlers are stored while the job runs. finish swaps the state under the lock, then calls each
 * handler outside it with the Results.Failure exception, or with null.
 */
package unnamed

// A job: its state is an IncompleteState holding the completion handlers until finish sets the final value.
abstract class JobBase {
    private var state: Any? = IncompleteState()
    @JvmField var parent: JobBase? = null

    fun currentState(): Any? = state

    fun attachParent(parent: JobBase?) {
        this.parent = parent
    }

    fun finish(value: Any?) {
        val incomplete: IncompleteState
        synchronized(this) {
            // A second finish sees a final state and returns at once, so the first value wins and
            // handlers run at most once.
            incomplete = state as? IncompleteState ?: return
            state = value
        }
        val cause = (value as? Results.Failure)?.exception
        for (handler in incomplete.handlers) {
            handler.invoke(cause)
        }
    }

    fun onCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: CompletionHandlerAdapter) {
        val finished: Any?
        synchronized(this) {
            finished = state
            if (finished is IncompleteState) {
                finished.handlers.add(handler)
                return
            }
        }
        // A finished job stores no handler. The handler is called right away only when
        // invokeImmediately is true, and otherwise never.
        if (invokeImmediately) {
            handler.invoke((finished as? Results.Failure)?.exception)
        }
    }
}
