/*
 * Single shared click handler that ignores clicks; as an object it needs no construction.
 */
package com.galrelix.ezlanka.recharge3

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no operation
    }
}
