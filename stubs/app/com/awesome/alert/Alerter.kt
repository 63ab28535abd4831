// Stand-in for the "awesome" toast helper (com.awesome.alert), not served by any registry: the
// styled toast. makeToast gives a real android.widget.Toast with the message; the caller calls
// show() on it. A duration over 2000 ms gives LENGTH_LONG, else LENGTH_SHORT. The last flag (an
// icon, in the callers' library) is accepted and ignored: text toasts carry no icon.
package com.awesome.alert

import android.content.Context
import android.widget.Toast

object Alerter {
    fun makeToast(context: Context, message: String?, duration: Int, icon: Boolean): Toast =
        Toast.makeText(context, message, if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
}
