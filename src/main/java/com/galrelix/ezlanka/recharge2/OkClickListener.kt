/*
 * Click listener with an empty onClick, used on the recharge-status dialog.
 */
package com.galrelix.ezlanka.recharge2

import android.view.View

class OkClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
