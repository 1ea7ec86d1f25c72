package unnamed

import java.util.Queue

// Tells the listener how the scope's job ended and drops the messages left in the host's queue.
class CompletionCallback(@JvmField val listener: CompletionListener, @JvmField val host: FragmentHost) : Lambda1 {
    override fun invoke(value: Any?): Any? {
        listener.onComplete(value as Throwable?)
        (host.savedState as Queue<*>).clear()
        return UnitValue.INSTANCE
    }
}
