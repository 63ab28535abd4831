/*
 * Empty click handler used by the accept dialog's NO button.
 */
package com.galrelix.ezlanka.listeners

import android.view.View

internal object DismissClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        
    }
}
