/*
 * Three-argument suspend lambdas with two bodies. Kind 0 holds a StateOwner, awaits
 * StateOwner.start on it and returns unit. Kind 1 takes a Worker from the first argument and
 * returns whatever Worker.execute produces. Each invoke builds a fresh instance so every call has
 * its own label; the owner constructor gives kind 0 and the arity constructor gives kind 1, whose
 * receiver is set after construction.
 */
package unnamed

// Two suspend lambdas merged into one class; kind selects which body runs.
class TaskLambda : SuspendLambda, Lambda3 {
    @JvmField var label: Int = 0
    @JvmField val kind: Int
    @JvmField var receiver: Any? = null

    constructor(owner: StateOwner, completion: ContinuationImpl?) : super(3, completion) {
        kind = 0
        receiver = owner
    }

    /**
     * Neither body uses the second argument.
     */
    override fun invoke(first: Any?, second: Any?, continuation: ContinuationImpl): Any? {
        val unit = UnitValue.INSTANCE
        when (kind) {
            0 -> {
                return TaskLambda(receiver as StateOwner, continuation).invokeSuspend(unit)
            }
            else -> {
                val worker = first as Worker
                val lambda = TaskLambda(3, continuation)
                lambda.receiver = worker
                return lambda.invokeSuspend(unit)
            }
        }
    }

    override fun invokeSuspend(state: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    Results.throwOnFailure(state)
                } else {
                    Results.throwOnFailure(state)
                    val owner = this.receiver as StateOwner
                    this.label = 1
                    // label is set to 1 before the call, so a resumption only checks for failure
                    // and returns unit.
                    if (StateOwner.start(owner, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.INSTANCE
            }
            else -> {
                var outcome = state
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        Results.throwOnFailure(outcome)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    Results.throwOnFailure(outcome)
                    val worker = this.receiver as Worker
                    this.label = 1
                    // The result is not checked for suspension: a suspension marker is returned
                    // unchanged to the caller, and a resumption later returns the resumed value
                    // through the step 1 branch.
                    outcome = Worker.execute(worker, this)
                }
                return outcome
            }
        }
    }

    constructor(arity: Int, completion: Continuation?) : super(arity, completion) {
        kind = 1
    }
}
