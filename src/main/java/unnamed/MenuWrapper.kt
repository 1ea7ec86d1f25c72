/*
 * Presents a SupportMenu as a framework Menu, delegating every call to wrappedMenu.
 */
package unnamed

import android.content.Context
import android.view.Menu

class MenuWrapper(@JvmField val context: Context, @JvmField val wrappedMenu: SupportMenu) : Menu by wrappedMenu
