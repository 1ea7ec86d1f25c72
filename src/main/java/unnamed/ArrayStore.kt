/*
 * A HashMap of untyped keys and values, presized to capacity.
 */
package unnamed

class ArrayStore(capacity: Int) : SimpleMap(capacity)
