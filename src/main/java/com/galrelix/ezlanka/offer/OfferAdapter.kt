/*
 * Shows a list of offers in a RecyclerView. Each row is inflated from offer_item, gets its four
 * text fields filled on bind, and gets a click listener that carries that row's offer.
 */
package com.galrelix.ezlanka.offer

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.galrelix.ezlanka.R
import java.util.ArrayList

class OfferAdapter(
    private val offer: ArrayList<Offer>,
    val context: Context,
    val frag: OfferChildFragment
) : RecyclerView.Adapter<OfferViewHolder>() {


    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val item = offer[position]
        holder.itemView.findViewById<TextView>(R.id.desc1).text = item.desc1
        holder.itemView.findViewById<TextView>(R.id.desc2).text = item.desc2
        holder.itemView.findViewById<TextView>(R.id.amount).text = "${item.amount}"
        holder.itemView.findViewById<TextView>(R.id.validity).text = item.validity
        // A new listener is set on every bind, so a recycled row never keeps the previous item's
        // offer.
        holder.itemView.setOnClickListener(OfferClickListener(holder, item))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.offer_item, parent, false)
        // The holder keeps this adapter so the click listener can reach its context and fragment.
        return OfferViewHolder(this, view)
    }

    override fun getItemCount(): Int {
        return offer.size
    }
}
