package com.galrelix.ezlanka.listeners

import android.util.Log
import android.view.View
import com.awesome.dialog.j

/**
 * Asks for confirmation first. Only YES reaches AcceptConfirmListener, which sends the update.
 */
internal class AcceptClickListener(val itemView: View,val holder :ReportViewHolder, val report: PaymentRequest) : View.OnClickListener {
    override fun onClick(v: View?) {
       Log.w("asa","sdsd")
        j(itemView.context)
              .b("Are you sure ?")
              .a("To ACCEPT this payment request")
              .a("YES", AcceptConfirmListener(this))
              .b("NO", DismissClickListener)
              .k()

    }
}
