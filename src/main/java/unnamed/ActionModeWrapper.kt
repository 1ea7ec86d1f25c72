/*
 * Lets code written for the framework ActionMode drive a support-library mode: each setter,
 * getter, invalidate and finish goes unchanged to wrappedMode. The context is kept only so that
 * the menu can be wrapped in turn.
 */
package unnamed

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View

// A framework ActionMode that forwards to wrappedMode.
class ActionModeWrapper(@JvmField val context: Context, @JvmField val wrappedMode: SupportActionMode) : ActionMode() {
    override fun setTitle(title: CharSequence?) = wrappedMode.setTitle(title)
    override fun setTitle(resId: Int) = wrappedMode.setTitle(resId)
    override fun setSubtitle(subtitle: CharSequence?) = wrappedMode.setSubtitle(subtitle)
    override fun setSubtitle(resId: Int) = wrappedMode.setSubtitle(resId)
    override fun setCustomView(view: View?) = wrappedMode.setCustomView(view)
    override fun invalidate() = wrappedMode.invalidate()
    override fun finish() = wrappedMode.finish()
    /**
     * Builds a new MenuWrapper on every call, so two calls return different objects around the
     * same menu. A menu that is not a SupportMenu makes the cast throw ClassCastException.
     */
    override fun getMenu(): Menu = MenuWrapper(context, wrappedMode.getMenu() as SupportMenu)
    override fun getTitle(): CharSequence? = wrappedMode.getTitle()
    override fun getSubtitle(): CharSequence? = wrappedMode.getSubtitle()
    override fun getCustomView(): View? = wrappedMode.getCustomView()
    override fun getMenuInflater(): MenuInflater = wrappedMode.getMenuInflater()
}
