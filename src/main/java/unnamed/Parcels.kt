/*
 * A null writes only the int 0. Reading any non-zero int hands the rest to creator, so the
 * reader's creator must match the type written.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

object Parcels {
    // A presence int, then the object.
    @JvmStatic
    fun writeTypedObject(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        value.writeToParcel(parcel, 0)
    }

    @JvmStatic
    fun readTypedObject(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
        return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
    }
}
