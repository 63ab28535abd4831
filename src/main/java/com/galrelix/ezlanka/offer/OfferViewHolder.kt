/*
 * Row holder that keeps a link to its adapter for click handling.
 */
package com.galrelix.ezlanka.offer

import android.support.v7.widget.RecyclerView
import android.view.View

class OfferViewHolder(val adapter: OfferAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
}
