package unnamed

// The state of a job that has not finished: the handlers to run when it does.
class IncompleteState {
    @JvmField val handlers = ArrayList<CompletionHandlerAdapter>()
}
