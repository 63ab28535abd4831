// Stand-in for Fabric (io.fabric.sdk.android), not served by any registry: starting the crash
// reporting kits, reduced to a log line (android.util.Log, tag Fabric).
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

object Fabric {
    /**
     * Only logs; Fabric initializes each kit.
     */
    fun with(context: Context, vararg kits: Any) {
        Log.i("Fabric", "started with ${kits.joinToString { it.javaClass.simpleName }}")
    }
}
