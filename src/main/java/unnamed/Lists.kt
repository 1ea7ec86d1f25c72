/*
 * Copies any list into a new ArrayList, so later changes to the copy leave the source alone.
 */
package unnamed

object Lists {
    @JvmStatic
    fun toMutableList(list: List<*>): MutableList<Any?> {
        return ArrayList(list)
    }
}
