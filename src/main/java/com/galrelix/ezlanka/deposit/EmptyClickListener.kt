/*
 * A click listener that does nothing; the confirmation dialog's Cancel button uses it.
 */
package com.galrelix.ezlanka.deposit

import android.view.View

class EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }

}
