/*
 * Click listener for the warning dialog's Ok button; its handler does nothing.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

class OkClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
