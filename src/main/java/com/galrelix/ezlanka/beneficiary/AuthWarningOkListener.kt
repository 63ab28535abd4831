/*
 * A stateless empty View.OnClickListener, so one instance can be shared by many buttons.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

/**
 * Does nothing, so the Ok button of the warning dialog takes no further action.
 */
class AuthWarningOkListener : View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
