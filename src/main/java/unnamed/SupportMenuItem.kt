package unnamed

import android.view.MenuItem

// A menu item of the support library, handed in by its caller.
interface SupportMenuItem : MenuItem
