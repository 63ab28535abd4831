/*
 * Click handler that ignores every click; it can only be constructed inside this module.
 */
package com.galrelix.ezlanka.recharge3

import android.view.View

class EmptyClickListener internal constructor() : View.OnClickListener {

    override fun onClick(v: View?) {
        // no operation
    }
}
