/*
 * Ownership passes straight from unlock to the oldest waiter. locked stays true across that
 * hand-off, so tryLock cannot slip in before the waiter resumes.
 */
package unnamed

// A lock that queues its callers: unlock hands it to the next waiter and resumes it.
class MutexLock {
    private var locked = false
    private val waiters = ArrayDeque<Continuation>()

    fun lock(continuation: Continuation): Any? {
        synchronized(this) {
            if (!locked) {
                locked = true
                return UnitValue.INSTANCE
            }
            waiters.addLast(continuation)
        }
        // The caller must suspend; unlock later resumes continuation with Unit once the lock is
        // its own.
        return CoroutineSingletons.COROUTINE_SUSPENDED
    }

    fun tryLock(): Boolean {
        synchronized(this) {
            if (locked) {
                return false
            }
            locked = true
            return true
        }
    }

    fun unlock(owner: Any?) {
        val next: Continuation?
        synchronized(this) {
            check(locked) { "This mutex is not locked" }
            next = waiters.removeFirstOrNull()
            locked = next != null
        }
        // The waiter is resumed after leaving the monitor, so its code does not run while the
        // monitor is held.
        next?.resumeWith(UnitValue.INSTANCE)
    }
}
