/*
 * Shows a list of Beneficiary items as bene_item rows with name, account, mobile and bank. Each
 * row's select button gets a BeneficiarySelectListener bound to that row's item.
 */
package com.galrelix.ezlanka.beneficiary

import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import java.util.ArrayList

class BeneficiaryAdapter(private val bene: ArrayList<Beneficiary>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds BeneficiaryViewHolder.
        val holderItem = holder as BeneficiaryViewHolder
        val beneficiary = bene[position]
        holderItem.itemView.findViewById<TextView>(R.id.name).text = beneficiary.beneName
        holderItem.itemView.findViewById<TextView>(R.id.account).text = beneficiary.accountNumber
        holderItem.itemView.findViewById<TextView>(R.id.mobile).text = beneficiary.beneMobile
        holderItem.itemView.findViewById<TextView>(R.id.bank).text = beneficiary.bankName
        val fab = holderItem.itemView.findViewById<FloatingActionButton>(R.id.bene_select)
        // A new listener is set on every bind, so a recycled row broadcasts its current item and
        // not an earlier one.
        fab.setOnClickListener(BeneficiarySelectListener(holderItem.itemView, beneficiary))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.bene_item, parent, false)
        return BeneficiaryViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        // Reads the list live; changes made to it afterwards need a notify call to show.
        return bene.size
    }
}
