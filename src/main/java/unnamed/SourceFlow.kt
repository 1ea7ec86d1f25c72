package unnamed

// An upstream flow, handed in by the caller.
fun interface SourceFlow : Flow
