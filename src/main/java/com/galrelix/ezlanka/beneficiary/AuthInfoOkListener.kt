/*
 * Supplies an empty View.OnClickListener wherever a listener object must be passed.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

/**
 * Does nothing. A click on this listener has no effect.
 */
class AuthInfoOkListener : View.OnClickListener{
    override fun onClick(v: View?) {
    }
}
