/*
 * Checks the amount typed into the remit dialog and, if it passes, asks the user to confirm the
 * transfer. An empty field does nothing. An amount above balanceLimit, or at most zero, sets an
 * error on the field and stops. A valid amount opens a MessageDialog: Ok carries a
 * RemitConfirmListener with the amount text and the message, and Cancel uses
 * RemitCancelClickListener.
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText

import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R

internal class RemitClickListener(private val activity: RemitDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.requireView().findViewById<EditText>(R.id.amount).text.toString() != "") {

            // With balanceLimit 2500, an entry of 3000 sets the limit error and returns, and an
            // entry of 0 or -5 falls to the next check.
            if (activity.requireView().findViewById<EditText>(R.id.amount).text.toString().toDouble() > activity.balanceLimit) {
                activity.requireView().findViewById<EditText>(R.id.amount).error =
                    "Amount is greater than monthly limit"
                return
            } else if (activity.requireView().findViewById<EditText>(R.id.amount).text.toString()
                    .toDouble() <= 0
            ) {
                activity.requireView().findViewById<EditText>(R.id.amount).error = "Invalid amount"

                return
            }
            val msg =
                "Are you sure to transfer Rs ${activity.requireView()
                    .findViewById<EditText>(R.id.amount).text
                } to ${activity.beneficiary.beneName}  ${activity.beneficiary.accountNumber}"
            // The text is captured here and handed to the confirm listener. Later edits to the
            // field, made while the dialog is open, do not change the amount that is sent.
            val amountText = activity.requireView().findViewById<EditText>(R.id.amount).text.toString()
            // If the fragment has no context, no dialog is shown and nothing is sent.
            activity.context?.let { context ->

                MessageDialog(context)
                    .setColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_light_blue
                        )
                    )
                    .setIcon(R.drawable.ic_warning)
                    .setTitle("Are You Sure...?")
                    .setPositiveButton("Ok", RemitConfirmListener(context, activity, amountText, msg))
                    .setNegativeButton("Cancel", RemitCancelClickListener())
                    .setMessage(msg)
                    .show()
            }

        }
    }
}
