/*
 * Suspend lambdas that transform an EditablePreferences with the stored block. Kind 0 runs the
 * block on the given preferences and sets the frozen flag on what the block returns. Kind 1 copies
 * the preferences' map into a new EditablePreferences, lets the block work on that copy, and
 * returns the copy. invoke builds a fresh instance through create, so each call has its own label
 * and result, and starts it with the unit value.
 */
package unnamed

// Two suspend lambdas merged into one class; kind selects which body runs.
class StateLambda(
    @JvmField val block: Lambda2,
    completion: Continuation?,
    @JvmField val kind: Int
) : SuspendLambda(2, completion), Lambda2 {
    @JvmField var label: Int = 0
    @JvmField var result: Any? = null

    /**
     * The receiving instance only acts as a factory: value becomes the new lambda's result, its
     * starting input, and the new lambda keeps this kind.
     */
    override fun create(value: Any?, completion: Continuation): Continuation {
        when (kind) {
            0 -> {
                val lambda = StateLambda(block, completion, 0)
                lambda.result = value
                return lambda
            }
            else -> {
                val lambda = StateLambda(block, completion, 1)
                lambda.result = value
                return lambda
            }
        }
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val preferences = first as EditablePreferences
        val completion = second as Continuation
        when (kind) {
            0 -> return (create(preferences, completion) as StateLambda).invokeSuspend(unit)
            else -> return (create(preferences, completion) as StateLambda).invokeSuspend(unit)
        }
    }

    override fun invokeSuspend(state: Any?): Any? {
        var out: Any? = null
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                var outcome = state
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    Results.throwOnFailure(outcome)
                } else {
                    Results.throwOnFailure(outcome)
                    val current = this.result as EditablePreferences
                    this.label = 1
                    // If the block suspends, its return value arrives later as state in the step 1
                    // branch, which goes straight to freezing.
                    outcome = block.invoke(current, this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                val preferences = outcome as EditablePreferences
                // Freeze the transformed preferences before handing them back.
                preferences.frozenState.flag.set(true)
                return preferences
            }
            else -> {
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        // After a resumption, kind 1 returns the copy saved in result, not the
                        // value the block resumed with.
                        out = this.result as EditablePreferences
                        Results.throwOnFailure(state)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    Results.throwOnFailure(state)
                    val map = (this.result as EditablePreferences).asMap()
                    // The LinkedHashMap copy keeps the original map's iteration order and leaves
                    // the original untouched while the block works on the copy.
                    val copy = LinkedHashMap<Any?, Any?>(map)
                    out = EditablePreferences(copy, false)
                    this.result = out
                    this.label = 1
                    // The block's return value is discarded; it matters only when it is the
                    // suspension marker.
                    if (block.invoke(out, this) === suspended) {
                        out = suspended
                    }
                }
                return out
            }
        }
    }
}
