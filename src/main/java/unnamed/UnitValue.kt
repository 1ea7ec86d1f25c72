/*
 * The Unit value these frames pass when resuming or when returning no result.
 */
package unnamed

object UnitValue {
    @JvmField val INSTANCE: Unit = Unit
}
