/*
 * Closes the whole deposit fragment when Ok is pressed on the deposit status dialog.
 */
package com.galrelix.ezlanka.deposit

import android.view.View
import org.json.JSONObject

class DismissClickListener(
    private val parent: DepositResponseListener,
    private val response: JSONObject
) : View.OnClickListener {
    override fun onClick(view: View?) {
        parent.fragment.dismiss()
    }

}
