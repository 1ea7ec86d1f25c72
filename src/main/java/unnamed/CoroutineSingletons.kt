/*
 * Its one value is the marker a suspending call returns when it will resume later.
 */
package unnamed

enum class CoroutineSingletons {
    COROUTINE_SUSPENDED
}
