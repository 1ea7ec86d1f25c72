package unnamed

// Work handed in by the caller.
fun interface Worker {
    fun doWork(continuation: Continuation): Any?

    companion object {
        @JvmStatic
        fun execute(worker: Worker, continuation: Continuation): Any? {
            return worker.doWork(continuation)
        }
    }
}
