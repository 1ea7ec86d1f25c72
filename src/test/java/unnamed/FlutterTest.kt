/*
 * Checks two helpers on FragmentHost(0). The native library path must be libflutter.so inside the
 * app's lib directory. logFormat must format with Locale.US and log under the flutter tag only
 * once nonConfig is set.
 */
package unnamed

import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FlutterTest {
    private val host = FragmentHost(0)

    @Test
    fun nativeLibraryIsInTheAppsLibDirectory() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(File(context.getDir("lib", 0), "libflutter.so"), host.getNativeLibraryFile(context))
    }

    @Test
    fun logFormatUsesLocaleUsAndLogsOnlyWithNonConfigSet() {
        val locale = Locale.getDefault()
        // A German default would print 1,50, so the expected 1.50 shows the format ignores the
        // default locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            // Before nonConfig is set, this call is expected to log nothing.
            host.logFormat("skipped %d", 1)
            host.nonConfig = Any()
            host.logFormat("%.2f %s", 1.5, "x")
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals(listOf("1.50 x"), ShadowLog.getLogsForTag("flutter").map { it.msg })
    }
}
