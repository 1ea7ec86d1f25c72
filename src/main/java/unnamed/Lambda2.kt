/*
 * A function of two untyped arguments; suspend lambdas here take their continuation second.
 */
package unnamed

fun interface Lambda2 {
    fun invoke(first: Any?, second: Any?): Any?
}
