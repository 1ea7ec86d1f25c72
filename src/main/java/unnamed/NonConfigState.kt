package unnamed

// The fragments kept across configuration changes, by who.
class NonConfigState {
    @JvmField val retained = HashMap<String, Fragment>()

    fun addRetained(fragment: Fragment) {
        retained[fragment.mWho] = fragment
    }

    fun removeRetained(fragment: Fragment) {
        retained.remove(fragment.mWho)
    }
}
