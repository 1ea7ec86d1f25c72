package unnamed

import android.content.Context
import android.os.Bundle
import java.io.IOException

object AuthResults {
    // The token in bundle, else an IOException with the error the service gave.
    @JvmStatic
    fun finishWithResult(context: Context?, bundle: Bundle): String {
        return bundle.getString("authtoken") ?: throw IOException(bundle.getString("Error"))
    }
}
