/*
 * An empty click listener that only code in this module can construct.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

class AuthWarningOkListener internal constructor() : View.OnClickListener {

    /**
     * Ok on the warning dialog triggers no further work.
     */
    override fun onClick(view: View?) {

    }
}
