package unnamed

import android.os.IBinder
import android.os.Parcel

// Sends calls to a remote binder under an interface descriptor.
open class BinderProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) {

    fun asBinder(): IBinder = remote

    // Recycles data and returns the reply, whose remote exception, if any, is thrown here.
    fun transact(code: Int, data: Parcel): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
        }
        return reply
    }
}
