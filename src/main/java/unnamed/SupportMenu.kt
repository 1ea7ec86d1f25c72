package unnamed

import android.view.Menu

// A menu of the support library, handed in by its caller.
interface SupportMenu : Menu
