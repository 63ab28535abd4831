/*
 * A click listener whose onClick does nothing, so clicks have no effect.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

internal class DismissClickListener() : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
