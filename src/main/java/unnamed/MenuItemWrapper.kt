/*
 * Presents a SupportMenuItem as a framework MenuItem, delegating every call to wrappedItem.
 */
package unnamed

import android.content.Context
import android.view.MenuItem

class MenuItemWrapper(@JvmField val context: Context, @JvmField val wrappedItem: SupportMenuItem) : MenuItem by wrappedItem
