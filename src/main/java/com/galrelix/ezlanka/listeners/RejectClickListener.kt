/*
 * Asks for confirmation before rejecting a payment request. YES runs a RejectConfirmListener built
 * on this listener, and NO runs the empty CancelClickListener.
 */
package com.galrelix.ezlanka.listeners

import android.view.View
import com.awesome.dialog.MessageDialog

internal class RejectClickListener(val itemView: View, val holder: ReportViewHolder, val report: PaymentRequest) : View.OnClickListener {
    override fun onClick(v: View?) {
        MessageDialog(itemView.context)
              .setTitle("Are you sure ?")
              .setMessage("To REJECT this payment request")
              .setPositiveButton("YES",RejectConfirmListener(this))
              .setNegativeButton("NO", CancelClickListener)
              .show()
    }
}
