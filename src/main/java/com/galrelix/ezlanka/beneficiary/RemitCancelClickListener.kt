/*
 * A stateless View.OnClickListener that is visible only inside this module and whose onClick is
 * empty.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

/**
 * Does nothing on click; it gives the Cancel button a listener without an action.
 */
internal class RemitCancelClickListener() : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
