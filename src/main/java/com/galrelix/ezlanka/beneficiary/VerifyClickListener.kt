/*
 * Asks the user to confirm verifying the beneficiary before any request is made. Ok hands off to
 * VerifyRequestListener with the message. Cancel uses EmptyClickListener, whose onClick does
 * nothing.
 */
package com.galrelix.ezlanka.beneficiary

import android.support.v4.content.ContextCompat
import android.view.View

import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R

internal class VerifyClickListener(private val activity: RemitDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val msg = "to verify this beneficiary"
        // If the fragment has no context, no dialog appears and no verify request is sent.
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
                .setPositiveButton("Ok", VerifyRequestListener(context, activity, msg))
                .setNegativeButton("Cancel", EmptyClickListener())
                .setMessage(msg)
                .show()
        }
    }
}
