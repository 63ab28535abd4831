package com.galrelix.ezlanka.beneficiary3

import android.view.View

/**
 * Click listener that ignores its click and does nothing at all.
 */
class WarningOkListener: View.OnClickListener {
    override fun onClick(v: View?) {
        // no-op
    }
}
