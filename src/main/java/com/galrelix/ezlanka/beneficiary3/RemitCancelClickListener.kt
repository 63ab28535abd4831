/*
 * A stateless listener with an internal constructor, so instances come only from this module.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

class RemitCancelClickListener internal constructor() : View.OnClickListener {

    /**
     * Does nothing on click; Cancel needs no extra work here.
     */
    override fun onClick(view: View?) {

    }
}
