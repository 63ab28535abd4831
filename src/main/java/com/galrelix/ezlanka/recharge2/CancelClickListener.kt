/*
 * Click listener whose onClick leaves the click unhandled.
 */
package com.galrelix.ezlanka.recharge2

import android.view.View

class CancelClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
