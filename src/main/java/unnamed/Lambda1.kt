/*
 * A function of one untyped argument returning an untyped result.
 */
package unnamed

fun interface Lambda1 {
    fun invoke(value: Any?): Any?
}
