/*
 * Singleton click listener with an empty body, used on the customer-info dialog.
 */
package com.galrelix.ezlanka.recharge2

import android.view.View

internal object InfoDismissListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
