/*
 * Carries out an accepted confirmation. It shows a progress dialog and asks the fragment to post
 * the new status for the row's request.
 */
package com.galrelix.ezlanka.listeners

import android.support.v4.content.ContextCompat
import android.view.View
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

internal class AcceptConfirmListener(private val parent: AcceptClickListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog is stored in the fragment's lateinit progress field, which response handlers
        // dismiss, so it must be set before the request goes out.
        parent.holder.adapter.fragment.progress = ProgressDialog(parent.itemView.context!!).setTitle("Please Wait..").setMessage("while updating request...").setColor( ContextCompat.getColor(parent.itemView.context!!,
                            R.color.colorPrimary)).show()
        // Status "1" is sent here; the adapter shows status 1 as APPROVED.
        parent.holder.adapter.fragment.updateStatus("${parent.report.id}","1")
    }
}
