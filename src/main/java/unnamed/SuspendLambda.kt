package unnamed

// A suspend lambda taking arity arguments; create makes a fresh copy to run.
abstract class SuspendLambda(@JvmField val arity: Int, completion: Continuation?) : ContinuationImpl(completion) {

    open fun create(completion: Continuation): Continuation {
        throw UnsupportedOperationException("create(Continuation) has not been overridden")
    }

    open fun create(value: Any?, completion: Continuation): Continuation {
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
    }
}
