package com.galrelix.ezlanka.listeners

import android.support.v4.content.ContextCompat
import android.view.View
import com.awesome.dialog.l
import com.galrelix.ezlanka.R

/**
 * Shows a progress dialog stored on the fragment, replacing any earlier one, then sends status "2"
 * for this payment id.
 */
internal class RejectConfirmListener(private val parent: RejectClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        parent.holder.adapter.fragment.progress = l(parent.itemView.context!!).b("Please Wait..").a("while updating request...").c(ContextCompat.getColor(parent.itemView.context!!,
                            R.color.colorPrimary)).k()
        parent.holder.adapter.fragment.updateStatus("${parent.report.id}","2")
    }
}
