/*
 * Click listener whose handler does nothing, so clicks cause no action.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

class CancelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }

}
