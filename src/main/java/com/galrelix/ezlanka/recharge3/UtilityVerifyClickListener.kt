/*
 * Click handler for the utility verify button; its onClick does nothing.
 */
package com.galrelix.ezlanka.recharge3

import android.view.View

internal object UtilityVerifyClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
    }
}
