/*
 * Click listener whose onClick does nothing when a view is clicked.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

class IdleClickListener internal constructor() : View.OnClickListener {

    override fun onClick(view: View?) {

    }
}
