/*
 * Hands out its map writable, or as a read-only view once frozenState's flag is set. The flag is
 * checked anew on each asMap call.
 */
package unnamed

import java.util.Collections

class EditablePreferences(private val map: MutableMap<Any?, Any?>, frozen: Boolean) {
    @JvmField val frozenState = FrozenState(frozen)

    // The live map, read-only once frozen.
    fun asMap(): MutableMap<Any?, Any?> {
        return if (frozenState.flag.get()) Collections.unmodifiableMap(map) else map
    }
}
