/*
 * Starts the payment once the user confirms. It shows a progress dialog, stores it on the
 * fragment, then calls the fragment's recharge method that matches the type code, passing the
 * selected operator's code and the amount field's text. RechargeResponseListener dismisses that
 * stored progress when the reply or error arrives.
 */
package com.galrelix.ezlanka.recharge3

import com.galrelix.ezlanka.network.requireView
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

class PaymentClickListener internal constructor(private val context: Context, private val fragment: RechargeFragment, private val type: Int, private val label: String) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The progress must be stored before the request so that the response listener can find
        // and close it.
        fragment.progress = ProgressDialog(context)
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setTitle("Processing...")
            .show()
        // Type 1 is prepaid, 2 postpaid and 4 DTH; any other value sends no request.
        when (type) {
            1 -> fragment.rechargePrepaid(fragment.selectedOperator.code, fragment.requireView().findViewById<EditText>(R.id.amount).text.toString())
            2 -> fragment.rechargePostpaid(fragment.selectedOperator.code, fragment.requireView().findViewById<EditText>(R.id.amount).text.toString())
            4 -> fragment.rechargeDth(fragment.selectedOperator.code, fragment.requireView().findViewById<EditText>(R.id.amount).text.toString())
        }
    }
}
