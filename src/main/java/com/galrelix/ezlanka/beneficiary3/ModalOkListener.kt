/*
 * Constructible only within this module. It has no state, so one instance can serve several
 * buttons.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

class ModalOkListener internal constructor() : View.OnClickListener {

    /**
     * Does nothing when clicked; the OK button of the confirm dialog only closes it.
     */
    override fun onClick(view: View?) {

    }
}
