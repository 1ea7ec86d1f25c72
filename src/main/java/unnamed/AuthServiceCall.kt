/*
 * One operation on a service binder, which may be null, giving an untyped result.
 */
package unnamed

import android.os.IBinder

interface AuthServiceCall {
    fun getAccountBundle(binder: IBinder?): Any?
}
