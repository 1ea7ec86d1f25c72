/*
 * Holds only an int kind and declares no behaviour of its own.
 */
package unnamed

class LibraryLoader(@JvmField val kind: Int)
