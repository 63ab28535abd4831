/*
 * Shows a "Processing..." progress dialog and stores it on the fragment, then submits based on the
 * mode. Mode 1 sends operator, circle and amount, and mode 2 sends operator and amount. Mode 4
 * sends operator and a VC number. RechargeResponseListener closes the dialog when the reply or
 * error arrives.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText

import com.galrelix.ezlanka.R

class RechargeSubmitClickListener(private val context: Context, private val owner: RechargeFragment, private val mode: Int, private val tag: String) : View.OnClickListener {
    override fun onClick(view: View?) {

        // The dialog is created and stored first, so the response listener can find owner.progress
        // and dismiss it.
        owner.progress = (
                com.awesome.dialog.ProgressDialog(context)
                        .setColor(ContextCompat.getColor(context, R.color.primary))
                        .setTitle("Processing...")
                        .show())

        // Only modes 1, 2 and 4 submit. Any other mode shows the dialog and sends nothing.
        when (mode) {
            1 -> {
                val operatorCode = owner.selectedOperator.code
                val circleCode = owner.selectedCircle.code
                val amount = owner.requireView().findViewById<EditText>(R.id.amount)
                owner.submitPrepaid(operatorCode, circleCode, amount.text.toString())
            }
            2 -> {
                val operatorCode = owner.selectedOperator.code
                val amount = owner.requireView().findViewById<EditText>(R.id.amount)
                owner.submitPostpaid(operatorCode, amount.text.toString())

            }
            4 -> {
                val operatorCode = owner.selectedOperator.code
                // In mode 4 the VC number is read from the amount field.
                val vcNumber = owner.requireView().findViewById<EditText>(R.id.amount)
                owner.submitDth(operatorCode, vcNumber.text.toString())
            }

        }
    }
}
