/*
 * An open HashMap of untyped keys and values, presized to capacity.
 */
package unnamed

open class SimpleMap(capacity: Int) : HashMap<Any?, Any?>(capacity)
