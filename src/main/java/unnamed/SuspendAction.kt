/*
 * A one-argument suspend lambda that calls action.execute once and returns its result, either
 * directly or, after a suspension, as the value the frame resumes with.
 */
package unnamed

class SuspendAction(@JvmField val action: SuspendTask, completion: Continuation?) : SuspendLambda(1, completion), Lambda1 {
    @JvmField var label: Int = 0

    override fun invoke(value: Any?): Any? {
        return (create(value as Continuation) as SuspendAction).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun create(completion: Continuation): Continuation {
        return SuspendAction(action, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val label = this.label
        if (label != 0) {
            if (label == 1) {
                Results.throwOnFailure(result)
                return result
            }
            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        Results.throwOnFailure(result)
        // label is set before execute, so a resumption returns the resumed value instead of
        // running the action a second time.
        this.label = 1
        return action.execute(this)
    }
}
