/*
 * Opens a bill page for one recharge entry when the row's download button is tapped. The URL is
 * built from the entry's transaction_id and the stored user's token. The view intent is started
 * only when some installed activity can handle it.
 */
package com.galrelix.ezlanka.recharge

import android.content.Intent
import android.net.Uri
import android.view.View

import com.galrelix.ezlanka.auth.Auth

internal class BillClickListener(private val holder: RechargeViewHolder, private val recharge: RechargeEntry): View.OnClickListener {
    override fun onClick(v: View?) {
        // The stored user must be non-null when the button is clicked, or this throws.
        val url = "https://billing.example/api/" + "bill?txn=" + recharge.transaction_id + "&token=" + Auth.companion.getUser()!!.tocken
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A null result means no app handles ACTION_VIEW for this URL, so the tap does nothing
        // instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(holder.itemView.context.packageManager) != null) {
            holder.itemView.context.startActivity(intent)
        }
    }
}
