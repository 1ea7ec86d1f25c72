package unnamed

// A key of a context, which is a plain map keyed by these.
class ContextElementKey(@JvmField val id: Int) {
    companion object {
        @JvmField val JOB = ContextElementKey(0)
    }
}
