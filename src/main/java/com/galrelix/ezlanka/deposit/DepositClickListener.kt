/*
 * Handles a tap on the deposit button. It takes the amount text and the fragment's user at tap
 * time and asks for confirmation; Ok passes them to ConfirmClickListener and Cancel does nothing.
 */
package com.galrelix.ezlanka.deposit

import android.support.v4.content.ContextCompat
import android.view.View
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import kotlinx.android.synthetic.main.fragment_fd.*

internal class DepositClickListener(private val fragment: DepositFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A fragment that is no longer attached has no context. In that case no dialog is shown
        // and the tap has no effect.
        val context = fragment.context
        // This reads the lateinit fragment.user, so the fragment must have been given a "user"
        // argument.
        val message =
            "Are you sure to transfer Rs " + fragment.amount.text + " to " + fragment.user.name
        // The amount is captured now, so edits made while the dialog is open are not sent.
        val amount = fragment.amount.text.toString()
        val user = fragment.user.userId
        if (context != null) {
            MessageDialog(context)
                .setColor(ContextCompat.getColor(context, R.color.color_light_blue))
                .setIcon(R.drawable.ic_warning)
                .setTitle("Are You Sure...?")
                .setPositiveButton(
                    "Ok",
                    ConfirmClickListener(context, fragment, user, amount, message)
                )
                .setNegativeButton(
                    "Cancel",
                    EmptyClickListener()
                )
                .setMessage(message)
                .show()
        }
    }


}
