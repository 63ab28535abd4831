/*
 * Empty click handler used by the reject dialog's NO button.
 */
package com.galrelix.ezlanka.listeners

import android.view.View

internal object CancelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        
    }
}
