/*
 * Checks SuspendMutex's waiting and non-waiting lock helpers, its flow, and ChannelFlow collection
 * in modes 0 and 1. Suspensions are driven by hand: a test keeps the Continuation a block receives
 * and resumes it later, with Root as the outermost completion. JUnit builds a fresh instance for
 * each test, so each test starts with an unlocked mutex.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MutexFlowTest {
    private val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
    private val mutex = SuspendMutex("key")

    // The lock is free when it can be taken, and is then given back.
    private fun isFree(): Boolean = mutex.mutex.tryLock().also { if (it) mutex.mutex.unlock(null) }

    @Test
    fun withLockWaitsForTheHolderThenRunsAndReleases() {
        assertTrue(mutex.mutex.tryLock())
        val root = Root()
        var resume: Continuation? = null
        // While the test holds the lock, withLock suspends before calling the block, so resume is
        // still null.
        assertSame(suspended, mutex.withLock(Lambda1 { resume = it as Continuation; suspended }, root))
        assertTrue(resume == null)
        // Unlocking hands the lock to the waiter and runs the block, which suspends again while
        // still holding the lock.
        mutex.mutex.unlock(null)
        assertFalse(isFree())
        // Resuming the block ends withLock, which releases the lock and passes "done" on to root.
        resume!!.resumeWith("done")
        assertEquals("done", root.outcome)
        assertTrue(isFree())
        mutex.counter.count.incrementAndGet()
        assertEquals(1, mutex.getCount())
    }

    @Test
    fun withLockReleasesWhenTheBlockThrows() {
        assertThrows(IllegalArgumentException::class.java) {
            mutex.withLock(Lambda1 { throw IllegalArgumentException() }, Root())
        }
        assertTrue(isFree())
        assertThrows(IllegalStateException::class.java) { mutex.mutex.unlock(null) }
    }

    @Test
    fun withLockRunNeverWaits() {
        // withLockRun hands the block true when tryLock succeeds and unlocks afterwards; when the
        // lock is held elsewhere, it runs the block at once with false and leaves the lock alone.
        assertEquals(true, mutex.withLockRun(Lambda2 { locked, _ -> locked }, Root()))
        assertTrue(isFree())
        assertTrue(mutex.mutex.tryLock())
        assertEquals(false, mutex.withLockRun(Lambda2 { locked, _ -> locked }, Root()))
        assertFalse(isFree())
    }

    @Test
    fun collectingTheMutexFlowCompletesWithUnit() {
        assertSame(UnitValue.INSTANCE, mutex.flow.collect({ _, _ -> fail() }, Root()))
    }

    @Test
    fun modeZeroPassesUpstreamValuesOn() {
        val seen = ArrayList<Any?>()
        val upstream = SourceFlow { collector, continuation -> collector.emit(1, continuation); collector.emit(2, continuation) }
        assertSame(UnitValue.INSTANCE, ChannelFlow(0, upstream).collect({ value, _ -> seen.add(value) }, Root()))
        assertEquals(listOf<Any?>(1, 2), seen)
    }

    @Test
    fun modeOneRunsTheBlockOnACollectorReleasedAfter() {
        val seen = ArrayList<Any?>()
        var safe: SafeCollector? = null
        val block = Lambda2 { collector, continuation ->
            safe = collector as SafeCollector
            collector.emit("a", continuation as Continuation)
            collector.emit("b", continuation)
        }
        assertSame(UnitValue.INSTANCE, ChannelFlow(1, block).collect({ value, _ -> seen.add(value) }, Root()))
        assertEquals(listOf<Any?>("a", "b"), seen)
        // Once collect has returned, the SafeCollector refuses further emits.
        assertThrows(IllegalStateException::class.java) { safe!!.emit("late", Root()) }
    }
}
