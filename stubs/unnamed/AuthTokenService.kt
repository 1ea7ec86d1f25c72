// Stand-in for the account-token service of another app (a sign-in service, not rebuilt): a plain Binder with
// no local interface that answers getAccountBundle's call with a token made from the account and scope.
package unnamed

import android.accounts.Account
import android.os.Binder
import android.os.Bundle
import android.os.Parcel

class AuthTokenService : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 5) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface("com.google.android.auth.IAuthManagerService")
        val account = Parcels.readTypedObject(data, Account.CREATOR) as Account?
        val scope = data.readString()
        Parcels.readTypedObject(data, Bundle.CREATOR)
        val result = Bundle()
        result.putString("authtoken", "token:${account?.name}:${account?.type}:$scope")
        reply!!.writeNoException()
        Parcels.writeTypedObject(reply, result)
        return true
    }
}
