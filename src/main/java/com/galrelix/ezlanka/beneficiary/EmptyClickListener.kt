/*
 * Its onClick does nothing, and VerifyClickListener uses it as the Cancel button.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

class EmptyClickListener() : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
