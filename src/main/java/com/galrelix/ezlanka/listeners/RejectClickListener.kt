package com.galrelix.ezlanka.listeners

import android.view.View
import com.awesome.dialog.j

/**
 * Asks for confirmation first. Only YES reaches RejectConfirmListener, which sends the update.
 */
internal class RejectClickListener(val itemView: View, val holder: ReportViewHolder, val report: PaymentRequest) : View.OnClickListener {
    override fun onClick(v: View?) {
        j(itemView.context)
              .b("Are you sure ?")
              .a("To REJECT this payment request")
              .a("YES",RejectConfirmListener(this))
              .b("NO", CancelClickListener)
              .k()
    }
}
