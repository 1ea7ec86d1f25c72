/*
 * Reports whether the FragmentManager log tag is enabled at the given level.
 */
package unnamed

import android.util.Log

object FragmentManager {
    @JvmStatic
    fun isLoggingEnabled(level: Int): Boolean {
        return Log.isLoggable("FragmentManager", level)
    }
}
