/*
 * Checks the amount typed into the RemitDialogFragment and asks for confirmation before any
 * transfer. An amount above chargeLimit or not above zero puts an error on the field and stops.
 * Otherwise a dialog shows the amount and beneficiary, and its Ok button hands the amount and
 * message to SendRemitClickListener.
 */
package com.galrelix.ezlanka.beneficiary3

import android.support.v4.content.ContextCompat
import android.view.View
import com.galrelix.ezlanka.R
import kotlinx.android.synthetic.main.fragment_remit_dialog.*

internal class ConfirmClickListener(private val owner: RemitDialogFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // An empty or non-numeric amount counts as zero and is rejected below
        val enteredAmount = owner.amount.text.toString().toIntOrNull() ?: 0
        // With a chargeLimit of 5000, an entry of 6000 stops here, and the zero check below is not
        // reached.
        if(enteredAmount > owner.chargeLimit){
            owner.amount.setError("Amount is greater than monthly limit")
            return
        }
        if(enteredAmount <=0){
            owner.amount.setError("Invalid amount")
            return
        }
        val messages= "Are you sure to transfer Rs ${owner.amount.text} to ${owner.bene.beneName}  ${owner.bene.accountNumber}"
        // The raw text, not the parsed number, is sent, so "0500" passes the checks as 500 but
        // goes out as "0500".
        val amount = owner.amount.text.toString()
        owner.let {
            // Without a context, no confirmation dialog appears and nothing is sent.
            it.context?.let {
                com.awesome.dialog.MessageDialog(it)
                        .setColor(ContextCompat.getColor(it, R.color.color_light_blue))
                        .setIcon(R.drawable.ic_warning)
                        .setTitle("Are You Sure...?")
                        .setPositiveButton("Ok", SendRemitClickListener(it,owner,amount,messages))
                        .setNegativeButton("Cancel", RemitCancelClickListener())
                        .setMessage(messages)
                        .show()
            }
        }
    }
}
