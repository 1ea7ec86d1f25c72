package unnamed

// Handler node of a job: calls the callback with the cause the job finished with.
class CompletionHandlerAdapter(@JvmField val callback: Lambda1) {
    fun invoke(cause: Throwable?) {
        callback.invoke(cause)
    }
}
