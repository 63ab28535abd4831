/*
 * Click handler for the postpaid verify button; its onClick does nothing.
 */
package com.galrelix.ezlanka.recharge3

import android.view.View

internal object PostpaidVerifyClickListener : View.OnClickListener {

    override fun onClick(view: View?) {

    }
}
