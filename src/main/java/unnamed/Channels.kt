package unnamed

import java.util.concurrent.LinkedBlockingQueue

object Channels {
    // A message queue holding at most capacity messages.
    @JvmStatic
    fun create(capacity: Int, onOverflow: Any?, defaultsMask: Int): Any {
        return LinkedBlockingQueue<Any?>(capacity)
    }
}
