/*
 * Drives a FragmentHost built from a context and a framework ActionMode.Callback with
 * support-library modes, menus and items. The callback must get ActionModeWrapper, MenuWrapper and
 * MenuItemWrapper objects whose calls reach the support objects. The seen list records, in order,
 * every object handed to the callback, so identity checks show the host reusing one wrapper per
 * mode and making a new one for another mode.
 */
package unnamed

import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActionModeTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A SupportMenu backed by a real PopupMenu menu, so items added through a wrapper can be read
     * back.
     */
    private val menu = object : SupportMenu, Menu by PopupMenu(context, View(context)).menu {}

    /**
     * A minimal support mode that records its title and whether finish was called; the other
     * setters do nothing.
     */
    private class Mode(val menu: SupportMenu) : SupportActionMode() {
        @JvmField var shownTitle: CharSequence? = null
        var finished = false
        override fun setTitle(title: CharSequence?) { shownTitle = title }
        override fun setTitle(resId: Int) = Unit
        override fun setSubtitle(subtitle: CharSequence?) = Unit
        override fun setSubtitle(resId: Int) = Unit
        override fun setCustomView(view: View?) = Unit
        override fun invalidate() = Unit
        override fun finish() { finished = true }
        override fun getMenu(): Menu = menu
        override fun getTitle(): CharSequence? = shownTitle
        override fun getSubtitle(): CharSequence? = null
        override fun getCustomView(): View? = null
        override fun getMenuInflater(): MenuInflater = MenuInflater(null)
    }

    // Keeps what the framework callback was handed and acts through it.
    private val seen = ArrayList<Any>()
    private val callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            seen.add(mode)
            seen.add(menu)
            // Setting the title through the wrapper must reach Mode.shownTitle.
            mode.title = "Selection"
            menu.add("Share")
            return true
        }
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            seen.add(mode)
            seen.add(item)
            mode.finish()
            return true
        }
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
        override fun onDestroyActionMode(mode: ActionMode) = Unit
    }

    @Test
    fun callbackWorksThroughReusedWrappers() {
        val host = FragmentHost(context, callback)
        val mode = Mode(menu)
        assertTrue(host.onCreateActionMode(mode, menu))
        assertEquals("Selection", mode.shownTitle)
        assertEquals("Share", menu.getItem(0).title)
        // seen[0] and seen[1] are the mode and menu wrappers from onCreateActionMode.
        assertSame(mode, (seen[0] as ActionModeWrapper).wrappedMode)
        assertSame(menu, (seen[1] as MenuWrapper).wrappedMenu)

        // Wraps the real item as a SupportMenuItem so the host can hand the callback a
        // MenuItemWrapper.
        val item = object : SupportMenuItem, MenuItem by menu.getItem(0) {}
        assertTrue(host.onActionItemClicked(mode, item))
        assertTrue(mode.finished)
        // The click got the same ActionModeWrapper that the create call got.
        assertSame(seen[0], seen[2])
        assertSame(item, (seen[3] as MenuItemWrapper).wrappedItem)

        // A second create with the same mode and menu expects the earlier wrappers back, at
        // seen[4] and seen[5].
        host.onCreateActionMode(mode, menu)
        assertSame(seen[0], seen[4])
        assertSame(seen[1], seen[5])
    }

    @Test
    fun eachModeKeepsItsOwnWrapper() {
        val host = FragmentHost(context, callback)
        val first = Mode(menu)
        host.onCreateActionMode(first, menu)
        host.onCreateActionMode(Mode(menu), menu)
        host.onCreateActionMode(first, menu)
        // seen[0], seen[2] and seen[4] are the mode wrappers for first, then the new Mode, then
        // first again.
        assertNotSame(seen[0], seen[2])
        assertSame(seen[0], seen[4])
    }
}
