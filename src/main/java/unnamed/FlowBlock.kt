package unnamed

// Body of SuspendMutex.flow: one process sends no update notifications, so it emits nothing.
class FlowBlock(arity: Int, completion: Continuation?) : SuspendLambda(arity, completion), Lambda2 {

    override fun invoke(first: Any?, second: Any?): Any? {
        return (create(first, second as Continuation) as FlowBlock).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun create(value: Any?, completion: Continuation): Continuation {
        return FlowBlock(arity, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        Results.throwOnFailure(result)
        return UnitValue.INSTANCE
    }
}
