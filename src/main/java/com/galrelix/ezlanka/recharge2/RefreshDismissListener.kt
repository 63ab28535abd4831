/*
 * Singleton click listener with an empty body, used on the DTH refresh dialog.
 */
package com.galrelix.ezlanka.recharge2

import android.view.View

internal object RefreshDismissListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
