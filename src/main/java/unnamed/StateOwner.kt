package unnamed

import java.io.File
import java.util.Properties

// A preferences store kept in a Properties file; its init tasks run once, at the first start.
class StateOwner(@JvmField val file: File, initTasks: List<Lambda2>) {
    private val mutex = SuspendMutex(file.path)
    @JvmField val states = StateHolder()
    @JvmField val host = FragmentHost(this, initTasks)

    fun getMutex(): SuspendMutex = mutex

    companion object {
        /**
         * Reads the file (a missing one is empty) into frozen preferences, versioned by the mutex counter.
         */
        @JvmStatic
        fun loadState(owner: StateOwner, locked: Boolean, continuation: Continuation): Any? {
            val properties = Properties()
            if (owner.file.exists()) {
                owner.file.inputStream().use { properties.load(it) }
            }
            return LoadedState(EditablePreferences(LinkedHashMap<Any?, Any?>(properties), true), owner.getMutex().getCount()!!)
        }

        @JvmStatic
        fun start(owner: StateOwner, continuation: ContinuationImpl): Any? {
            return owner.host.runSuspendBlock(continuation)
        }
    }
}
