/*
 * An atomic counter starting at zero, kept alongside an int kind.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

class CounterHolder(@JvmField val kind: Int) {
    @JvmField val count = AtomicInteger()
}
