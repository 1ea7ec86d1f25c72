/*
 * A HashMap from Long keys to values of any type.
 */
package unnamed

class IndexStore : HashMap<Long, Any?>()
