/*
 * An IInterface with no members of its own; AuthManagerProxy implements it.
 */
package unnamed

import android.os.IInterface

interface AuthManagerService : IInterface
