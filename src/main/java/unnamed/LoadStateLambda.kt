package unnamed

import java.util.Properties

/**
 * Loads the store under its mutex and runs the pending init tasks of host in order; when they changed the
 * preferences, the file is written and the version bumped.
 */
class LoadStateLambda(
    @JvmField val owner: StateOwner,
    @JvmField val host: FragmentHost,
    completion: Continuation?
) : SuspendLambda(1, completion), Lambda1 {
    @JvmField var label: Int = 0
    @JvmField var index: Int = 0
    @JvmField var loaded: LoadedState? = null

    override fun invoke(value: Any?): Any? {
        return (create(value as Continuation) as LoadStateLambda).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun create(completion: Continuation): Continuation {
        return LoadStateLambda(owner, host, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        val label = this.label
        if (label == 0) {
            Results.throwOnFailure(outcome)
            val state = StateOwner.loadState(owner, true, this) as LoadedState
            loaded = state
            outcome = state.value
            // Label 1: an init task suspended, and outcome then holds what it returned.
            this.label = 1
        } else if (label == 1) {
            Results.throwOnFailure(outcome)
        } else {
            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        val tasks = host.savedState as MutableList<*>
        var preferences = outcome as EditablePreferences
        while (index < tasks.size) {
            outcome = (tasks[index++] as Lambda2).invoke(preferences, this)
            if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) {
                return outcome
            }
            preferences = outcome as EditablePreferences
        }
        tasks.clear()
        val state = loaded!!
        if (preferences.asMap() == state.value.asMap()) {
            return state
        }
        val properties = Properties()
        properties.putAll(preferences.asMap())
        owner.file.outputStream().use { properties.store(it, null) }
        return LoadedState(preferences, owner.getMutex().counter.count.incrementAndGet())
    }
}
