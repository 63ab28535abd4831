/*
 * Click listener whose onClick does nothing, whatever view is clicked.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

class DismissClickListener(): View.OnClickListener {
    override fun onClick(v: View?) {
        // no-op
    }
}
