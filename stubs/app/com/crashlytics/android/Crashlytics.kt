// Stand-in for Crashlytics (com.crashlytics.android), not served by any registry: crash reporting
// reduced to android.util.Log (tag Crashlytics). The instance is the kit handed to Fabric.with.
package com.crashlytics.android

import android.util.Log

/**
 * Only logs. Crashlytics itself keeps these values and exceptions for the crash reports it sends.
 */
class Crashlytics {
    companion object {
        private const val TAG = "Crashlytics"

        fun log(message: String?) {
            Log.i(TAG, "$message")
        }

        fun logException(throwable: Throwable?) {
            Log.w(TAG, "exception", throwable)
        }

        fun setUserIdentifier(identifier: String?) {
            Log.i(TAG, "user identifier: $identifier")
        }

        fun setUserEmail(email: String?) {
            Log.i(TAG, "user email: $email")
        }

        fun setUserName(name: String?) {
            Log.i(TAG, "user name: $name")
        }
    }
}
