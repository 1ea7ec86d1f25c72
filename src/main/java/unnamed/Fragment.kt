/*
 * Each fragment gets a random UUID as mWho and its own child FragmentHost. findFragmentByWho
 * matches this fragment first, then asks the child host.
 */
package unnamed

import java.util.UUID

open class Fragment {
    @JvmField var mWho: String = UUID.randomUUID().toString()
    @JvmField var mAdded = false
    @JvmField var mRetainInstance = false
    @JvmField var mRetainInstanceChangedWhileDetached = false

    // Holds this fragment's own child fragments.
    @JvmField val mChildFragmentManager = FragmentHost(0)

    fun findFragmentByWho(who: String?): Fragment? {
        if (who == mWho) {
            return this
        }
        return mChildFragmentManager.findFragmentByWho(who)
    }
}
