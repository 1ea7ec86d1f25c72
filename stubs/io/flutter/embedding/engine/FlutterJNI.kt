// Stand-in for the Flutter engine's bridge (an engine is not rebuilt): only the logging call this library makes.
package io.flutter.embedding.engine

import android.util.Log

class FlutterJNI {
    companion object {
        @JvmStatic
        fun a(message: String) {
            Log.i("flutter", message)
        }
    }
}
