package unnamed

// Holds the last published state of a StateOwner.
class StateHolder {
    @Volatile @JvmField var value: LoadedState? = null

    fun publish(state: LoadedState) {
        value = state
    }
}
