/*
 * One loaded snapshot: the preferences and the mutex counter version taken with them.
 */
package unnamed

class LoadedState(@JvmField val value: EditablePreferences, @JvmField val version: Int)
