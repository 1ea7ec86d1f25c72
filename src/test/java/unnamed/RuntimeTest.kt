/*
 * Checks that FragmentHost watches the job in its scope's context. When the job finishes, the
 * CompletionListener gets the failure cause, or null for a normal finish, and the queue behind
 * savedState is emptied.
 */
package unnamed

import java.io.IOException
import java.util.Queue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RuntimeTest {
    private val causes = ArrayList<Throwable?>()
    private val registry = object : ComponentRegistry {}

    private fun actor(context: Map<ContextElementKey, Any?>) = FragmentHost(Scope { context }, CompletionListener { causes.add(it) }, registry)

    @Test
    fun finishingTheScopesJobTellsTheListenerAndDropsQueuedMessages() {
        val job = SimpleJob(true)
        val host = actor(mapOf(ContextElementKey.JOB to job))
        @Suppress("UNCHECKED_CAST")
        (host.savedState as Queue<Any?>).add("message")
        assertTrue(causes.isEmpty())
        val failure = IOException("gone")
        job.finish(Results.Failure(failure))
        assertEquals(listOf<Throwable?>(failure), causes)
        assertTrue((host.savedState as Queue<*>).isEmpty())
    }

    @Test
    fun aFinishedJobCallsAtOnceAndNoJobNever() {
        val job = SimpleJob(true)
        job.finish(UnitValue.INSTANCE)
        // A job that finished before the host was built reports at once, and a context with no JOB
        // entry never reports, which leaves a single null cause.
        actor(mapOf(ContextElementKey.JOB to job))
        actor(emptyMap())
        assertEquals(listOf<Throwable?>(null), causes)
    }
}
