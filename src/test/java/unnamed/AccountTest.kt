/*
 * Checks that a FragmentHost built from an account, a scope, a bundle and a context fetches a
 * token over a binder. The default AuthTokenService answers with a token naming the account and
 * the scope. A reply with no bundle, or with an Error entry, becomes an IOException.
 */
package unnamed

import android.accounts.Account
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val context = RuntimeEnvironment.getApplication()

    // A service that replies with the given bundle, whatever it is asked.
    private class Replying(val bundle: Bundle?) : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Writing no exception first lets the caller's readException pass before the bundle is
            // read.
            reply!!.writeNoException()
            // A null bundle writes only the 0 presence int, which reads back as no bundle.
            Parcels.writeTypedObject(reply, bundle)
            return true
        }
    }

    private fun token(name: String, scope: String, binder: Binder = AuthTokenService()) =
        FragmentHost(Account(name, "com.example"), scope, Bundle(), context).getAccountBundle(binder)

    @Test
    fun tokenComesFromTheServiceForTheAccountAndScope() {
        // The expected token joins the account name, the account type and the scope with colons.
        assertEquals("token:ann@example.com:com.example:profile", token("ann@example.com", "profile"))
        // Changing only the account, or only the scope, must change the token.
        assertNotEquals(token("ann@example.com", "profile"), token("bob@example.com", "profile"))
        assertNotEquals(token("ann@example.com", "profile"), token("ann@example.com", "email"))
    }

    @Test
    fun aMissingOrFailedReplyIsAnIOException() {
        val none = assertThrows(IOException::class.java) { token("ann@example.com", "profile", Replying(null)) }
        assertEquals("Service call returned null", none.message)
        val error = Bundle()
        error.putString("Error", "NeedPermission")
        val failed = assertThrows(IOException::class.java) { token("ann@example.com", "profile", Replying(error)) }
        // The service's Error value becomes the exception message, as in
        // AuthResults.finishWithResult.
        assertEquals("NeedPermission", failed.message)
    }
}
