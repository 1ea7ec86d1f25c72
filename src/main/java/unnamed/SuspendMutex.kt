/*
 * Wraps a MutexLock with two ways to run a suspend block. withLock waits for the lock, runs the
 * block and releases the lock. withLockRun only tries the lock, tells the block whether it got it,
 * and releases the lock only if it did. Both keep the lock and step in a continuation frame, so a
 * resumed call releases the lock on the right path. The instance also owns a counter and a
 * ChannelFlow in block mode.
 */
package unnamed

class SuspendMutex(key: String) {
    @JvmField val mutex = MutexLock()
    @JvmField val counter = CounterHolder(6)
    @JvmField val flow: ChannelFlow

    init {
        val block = FlowBlock(2, null)
        // Mode 1 makes the flow's collect run FlowBlock against a SafeCollector rather than
        // adapting an upstream flow.
        flow = ChannelFlow(1, block)
    }

    fun getCount(): Int? {
        return counter.count.get()
    }

    /**
     * Step 1 resumes after the lock is acquired, and step 2 resumes after the block suspended.
     * frame.saved holds the block until the lock is held, then holds the lock, because the block
     * is no longer needed once it is running.
     */
    fun withLock(block: Lambda1, continuation: ContinuationImpl): Any? {
        var action = block
        val frame: WithLockContinuation
        if (continuation is WithLockContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label = continuation.label - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = WithLockContinuation(this, continuation)
        }
        var result = frame.result
        val label = frame.label
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val lock: MutexLock
        if (label != 0) {
            if (label != 1) {
                if (label == 2) {
                    // After a resumption at step 2, the lock is released on both success and
                    // failure, and the value the frame resumed with is the block's result.
                    lock = frame.saved as MutexLock
                    try {
                        Results.throwOnFailure(result)
                    } catch (e: Throwable) {
                        lock.unlock(null)
                        throw e
                    }
                    lock.unlock(null)
                    return result
                }
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            lock = frame.mutex
            action = frame.saved as Lambda1
            Results.throwOnFailure(result)
        } else {
            Results.throwOnFailure(result)
            frame.saved = action
            lock = mutex
            frame.mutex = lock
            frame.label = 1
            // If lock suspends, the resumption enters step 1 with the block and lock read back
            // from the frame.
            if (lock.lock(frame) === suspended) {
                return suspended
            }
        }
        // From here on every exit unlocks, including a block that throws.
        try {
            frame.saved = lock
            frame.mutex = null
            frame.label = 2
            result = action.invoke(frame)
            if (result === suspended) {
                return suspended
            }
        } catch (e: Throwable) {
            lock.unlock(null)
            throw e
        }
        lock.unlock(null)
        return result
    }

    /**
     * tryLock does not wait: when it fails, the block still runs with false as its first argument
     * and does not have exclusive access.
     */
    fun withLockRun(block: Lambda2, continuation: ContinuationImpl): Any? {
        val frame: TryLockContinuation
        if (continuation is TryLockContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label = continuation.label - Int.MIN_VALUE
            frame = continuation
        } else {
            frame = TryLockContinuation(this, continuation)
        }
        var result = frame.result
        val label = frame.label
        val locked: Boolean
        val lock: MutexLock
        if (label == 0) {
            Results.throwOnFailure(result)
            lock = this.mutex
            locked = lock.tryLock()
            try {
                frame.mutex = lock
                frame.locked = locked
                frame.label = 1
                result = block.invoke(locked, frame)
            } catch (e: Throwable) {
                if (locked) {
                    lock.unlock(null)
                }
                throw e
            }
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            if (result === suspended) {
                return suspended
            }
        } else {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // locked is restored from the frame, so a resumption unlocks only if step 0 actually
            // acquired the lock.
            locked = frame.locked
            lock = frame.mutex
            try {
                Results.throwOnFailure(result)
            } catch (e: Throwable) {
                if (locked) {
                    lock.unlock(null)
                }
                throw e
            }
        }
        // Only release the lock if this call acquired it.
        if (locked) {
            lock.unlock(null)
        }
        return result
    }
}
