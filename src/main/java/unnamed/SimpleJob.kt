/*
 * A JobBase carrying an active flag; it adds no behaviour of its own.
 */
package unnamed

class SimpleJob(@JvmField val active: Boolean) : JobBase()
