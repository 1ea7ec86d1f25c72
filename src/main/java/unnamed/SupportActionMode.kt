/*
 * Each framework ActionMode call on ActionModeWrapper lands on one of these abstract members.
 * getMenu must return a SupportMenu, or the wrapper's cast fails.
 */
package unnamed

import android.view.Menu
import android.view.MenuInflater
import android.view.View

// An action mode of the support library, handed in by its caller.
abstract class SupportActionMode {
    abstract fun setTitle(title: CharSequence?)
    abstract fun setTitle(resId: Int)
    abstract fun setSubtitle(subtitle: CharSequence?)
    abstract fun setSubtitle(resId: Int)
    abstract fun setCustomView(view: View?)
    abstract fun invalidate()
    abstract fun finish()
    abstract fun getMenu(): Menu
    abstract fun getTitle(): CharSequence?
    abstract fun getSubtitle(): CharSequence?
    abstract fun getCustomView(): View?
    abstract fun getMenuInflater(): MenuInflater
}
