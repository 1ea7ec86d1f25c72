/*
 * Exercises the fragment bookkeeping of FragmentHost(0): adding fragments, making records active
 * and inactive, keeping retained fragments in a NonConfigState, and storing saved-state bundles by
 * who. JUnit makes a new instance, and so a new host, for each test.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FragmentTest {
    private val host = FragmentHost(0)

    @Test
    fun addFragmentListsItOnce() {
        // With nothing added, the host must return the shared Collections.EMPTY_LIST itself, not a
        // new empty list.
        assertSame(Collections.EMPTY_LIST, host.getAddedFragments())
        val fragment = Fragment()
        host.addFragment(fragment)
        assertTrue(fragment.mAdded)
        assertEquals(listOf(fragment), host.getAddedFragments())
        // Adding the same fragment twice throws, and the message names the fragment.
        val error = assertThrows(IllegalStateException::class.java) { host.addFragment(fragment) }
        assertEquals("Fragment already added: $fragment", error.message)
    }

    @Test
    fun activeFragmentsAreFoundKeptAndCleared() {
        val state = NonConfigState()
        host.nonConfig = state
        val fragment = Fragment()
        val child = Fragment()
        // The child is active only in the fragment's own child host, yet the outer host's
        // findFragmentByWho must still find it.
        fragment.mChildFragmentManager.makeActive(FragmentRecord(child))
        // Verbose logging is switched on so that the two log lines counted at the end are written.
        ShadowLog.setLoggable("FragmentManager", Log.VERBOSE)
        // With both flags set, activation must put the fragment into state.retained and clear
        // mRetainInstanceChangedWhileDetached.
        fragment.mRetainInstance = true
        fragment.mRetainInstanceChangedWhileDetached = true
        val record = FragmentRecord(fragment)
        host.makeActive(record)
        // A second record for the same fragment; getActiveFragmentStates must still list only the
        // first record.
        host.makeActive(FragmentRecord(fragment))
        assertSame(fragment, host.findActiveFragment(fragment.mWho))
        assertSame(child, host.findFragmentByWho(child.mWho))
        assertSame(fragment, state.retained[fragment.mWho])
        assertFalse(fragment.mRetainInstanceChangedWhileDetached)
        assertEquals(listOf(record), host.getActiveFragmentStates())

        host.makeInactive(record)
        assertNull(host.findActiveFragment(fragment.mWho))
        assertTrue(state.retained.isEmpty())
        // After makeInactive, getActiveFragments still lists one null entry, while the states list
        // is empty.
        assertEquals(listOf(null), host.getActiveFragments())
        assertEquals(emptyList<Any?>(), host.getActiveFragmentStates())
        assertEquals(2, ShadowLog.getLogsForTag("FragmentManager").size)
    }

    @Test
    fun makeInactiveKeepsANewerRecord() {
        val fragment = Fragment()
        val old = FragmentRecord(fragment)
        val newer = FragmentRecord(fragment)
        host.makeActive(old)
        host.makeInactive(old)
        host.makeActive(newer)
        // Deactivating with the stale record must leave the newer record active.
        host.makeInactive(old)
        assertEquals(listOf(newer), host.getActiveFragmentStates())
    }

    @Test
    fun putSavedStateReplacesAndANullBundleRemoves() {
        val first = Bundle()
        val second = Bundle()
        // putSavedState returns the bundle it replaced: null, then first, then second, and null
        // once the entry is removed.
        assertNull(host.putSavedState(first, "who"))
        assertSame(first, host.putSavedState(second, "who"))
        assertSame(second, host.putSavedState(null, "who"))
        assertNull(host.putSavedState(null, "who"))
    }
}
