/*
 * Binds AuthManagerService to a remote binder under the given descriptor.
 */
package unnamed

import android.os.IBinder

class AuthManagerProxy(binder: IBinder, descriptor: String) : BinderProxy(binder, descriptor), AuthManagerService
