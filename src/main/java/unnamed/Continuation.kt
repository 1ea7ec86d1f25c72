package unnamed

// Receives the outcome of a suspended call: a value, or a Results.Failure.
fun interface Continuation {
    fun resumeWith(result: Any?)
}
