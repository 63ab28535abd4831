/*
 * Sends the clicked offer's amount as a local broadcast, then closes the offers dialog.
 */
package com.galrelix.ezlanka.offer

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View

class OfferClickListener(
    private val viewHolder: OfferViewHolder,
    private val offer: Offer
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The action and the extra key are both "amount", and the amount travels as a string.
        val intent = Intent("amount")
        intent.putExtra("amount", "${offer.amount}")
        LocalBroadcastManager.getInstance(viewHolder.adapter.context).sendBroadcast(intent)
        viewHolder.adapter.frag.sheet.dismiss()
    }
}
