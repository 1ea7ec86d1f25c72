/*
 * Checks StateOwner startup as run through TaskLambda: init tasks run in list order under the
 * owner's SuspendMutex, and their edits are written to the properties file and published once in
 * states with a version. It also covers StateLambda's copy-then-freeze editing, SuspendAction and
 * TaskLambda's worker branch. Each test gets its own temp directory, so the file starts absent.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.Properties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
    private val file = File(Files.createTempDirectory("store").toFile(), "preferences.properties")

    // An init task as a caller writes one: kind 0 over kind 1.
    private fun put(key: String, value: String) =
        StateLambda(StateLambda({ preferences, _ -> (preferences as EditablePreferences).asMap()[key] = value }, null, 1), null, 0)

    /**
     * start returns Unit when startup finishes without waiting; otherwise it returns
     * COROUTINE_SUSPENDED, and the outcome is later delivered to root.
     */
    private fun start(owner: StateOwner, root: Root = Root()) = TaskLambda(owner, null).invoke(null, null, root)

    @Test
    fun startRunsInitTasksInOrderWritesAndPublishesOnce() {
        val owner = StateOwner(file, listOf(put("k", "1"), put("k", "2")))
        assertSame(UnitValue.INSTANCE, start(owner))
        val state = owner.states.value!!
        assertEquals(mapOf<Any?, Any?>("k" to "2"), state.value.asMap())
        // Both tasks edit one copy, so "2" wins and a single state with version 1 is published.
        assertEquals(1, state.version)
        assertEquals("2", Properties().apply { file.inputStream().use { load(it) } }["k"])
        // A second start on the same owner publishes nothing new.
        assertSame(UnitValue.INSTANCE, start(owner))
        assertSame(state, owner.states.value)

        val reader = StateOwner(file, emptyList())
        // With no init tasks the reader does not wait on the mutex, so start finishes even while
        // the mutex is held, loading the file with version 0.
        assertTrue(reader.getMutex().mutex.tryLock())
        assertSame(UnitValue.INSTANCE, start(reader))
        assertEquals(mapOf<Any?, Any?>("k" to "2"), reader.states.value!!.value.asMap())
        assertEquals(0, reader.states.value!!.version)
    }

    @Test
    fun startWaitsForAHeldMutex() {
        val owner = StateOwner(file, listOf(put("k", "v")))
        assertTrue(owner.getMutex().mutex.tryLock())
        val root = Root()
        // Start waits on the held mutex before publishing; the unlock below resumes it and
        // completes root with Unit.
        assertSame(suspended, start(owner, root))
        assertNull(owner.states.value)
        owner.getMutex().mutex.unlock(null)
        assertSame(UnitValue.INSTANCE, root.outcome)
        assertEquals("v", owner.states.value!!.value.asMap()["k"])
    }

    @Test
    fun aFailingTaskAfterAResumeReachesTheCompletionAndWritesNothing() {
        var resume: Continuation? = null
        val owner = StateOwner(file, listOf(Lambda2 { _, continuation -> resume = continuation as Continuation; suspended }))
        val root = Root()
        assertSame(suspended, start(owner, root))
        val failure = IOException("bad")
        // A failure resumed into a task reaches root, and startup leaves no file, no state and a
        // free mutex.
        resume!!.resumeWith(Results.Failure(failure))
        assertSame(failure, (root.outcome as Results.Failure).exception)
        assertFalse(file.exists())
        assertNull(owner.states.value)
        assertTrue(owner.getMutex().mutex.tryLock())
    }

    @Test
    fun editsRunOnACopyAndTheResultIsFrozen() {
        val source = EditablePreferences(linkedMapOf<Any?, Any?>("a" to "1"), false)
        // The outer StateLambda edits a copy, so source keeps its one entry and the returned map
        // rejects writes.
        val edited = put("b", "2").invoke(source, Root()) as EditablePreferences
        assertEquals(mapOf<Any?, Any?>("a" to "1", "b" to "2"), edited.asMap())
        assertEquals(mapOf<Any?, Any?>("a" to "1"), source.asMap())
        assertThrows(UnsupportedOperationException::class.java) { edited.asMap()["c"] = "3" }
    }

    @Test
    fun suspendActionHandsOnWhatTheTaskReturnsOrIsResumedWith() {
        assertEquals("now", SuspendAction(SuspendTask { "now" }, null).invoke(Root()))
        var resume: Continuation? = null
        val root = Root()
        // When the task suspends, the value it is later resumed with reaches root.
        assertSame(suspended, SuspendAction(SuspendTask { resume = it; suspended }, null).invoke(root))
        resume!!.resumeWith("later")
        assertEquals("later", root.outcome)
    }

    @Test
    fun workerTaskRunsTheWorker() {
        // With 3 as its first argument, TaskLambda treats the first invoke argument as a Worker
        // and returns that Worker's result.
        assertEquals("worked", TaskLambda(3, null).invoke(Worker { "worked" }, null, Root()))
    }
}
