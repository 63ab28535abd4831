/*
 * Click handler that does nothing, used for the recharge status dialog's Ok button.
 */
package com.galrelix.ezlanka.recharge3

import android.view.View

class DialogOkListener internal constructor() : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
