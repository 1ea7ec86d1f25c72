/*
 * An atomic flag that EditablePreferences reads to decide whether writes are allowed.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

class FrozenState(frozen: Boolean) {
    @JvmField val flag = AtomicBoolean(frozen)
}
