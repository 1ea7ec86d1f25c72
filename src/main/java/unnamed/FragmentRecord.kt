/*
 * Wraps one fragment; hosts track these records as active fragment states.
 */
package unnamed

class FragmentRecord(@JvmField val fragment: Fragment)
