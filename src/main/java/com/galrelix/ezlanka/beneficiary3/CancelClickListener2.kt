package com.galrelix.ezlanka.beneficiary3

import android.view.View

class CancelClickListener2 internal constructor() : View.OnClickListener {

    /**
     * Does nothing on click; Cancel needs no extra work here.
     */
    override fun onClick(view: View?) {

    }
}
