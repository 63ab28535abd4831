/*
 * Asks for confirmation before accepting a payment request. A click opens a dialog. YES runs an
 * AcceptConfirmListener, and NO runs DismissClickListener, whose handler is empty.
 */
package com.galrelix.ezlanka.listeners

import android.util.Log
import android.view.View
import com.awesome.dialog.MessageDialog

internal class AcceptClickListener(val itemView: View,val holder :ReportViewHolder, val report: PaymentRequest) : View.OnClickListener {
    override fun onClick(v: View?) {
       Log.w("asa","sdsd")
        // This listener is passed in so the confirm step can read the row's view, holder and
        // report.
        MessageDialog(itemView.context)
              .setTitle("Are you sure ?")
              .setMessage("To ACCEPT this payment request")
              .setPositiveButton("YES", AcceptConfirmListener(this))
              .setNegativeButton("NO", DismissClickListener)
              .show()

    }
}
