package com.galrelix.ezlanka.offer

import android.content.Intent
import android.support.v4.a.c
import android.view.View

class OfferClickListener(
    private val viewHolder: OfferViewHolder,
    private val offer: Offer
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The action and the extra share the key "amount". The amount travels as a String, not an
        // Int.
        val intent = Intent("amount")
        intent.putExtra("amount", "${offer.amount}")
        c.a(viewHolder.adapter.context).a(intent)
        viewHolder.adapter.frag.sheet.c()
    }
}
