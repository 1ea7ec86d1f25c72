/*
 * Exposes the context map, keyed by ContextElementKey, that code runs within.
 */
package unnamed

fun interface Scope {
    fun getContext(): Map<ContextElementKey, Any?>
}
