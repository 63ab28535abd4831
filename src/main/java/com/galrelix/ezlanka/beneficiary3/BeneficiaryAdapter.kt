/*
 * Binds a list of Beneficiary records to bene_item rows, filling the name, account, mobile and
 * bank texts, and wires each row's select button to broadcast its record.
 */
package com.galrelix.ezlanka.beneficiary3

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import kotlinx.android.synthetic.main.bene_item.view.*

class BeneficiaryAdapter(private val beneficiaries: ArrayList<Beneficiary>) : RecyclerView.Adapter<BeneficiaryViewHolder>() {

    // A fresh listener is set on each bind, so a recycled row sends the beneficiary at its current
    // position rather than an earlier one.
    override fun onBindViewHolder(holder: BeneficiaryViewHolder, position: Int) {
        val beneficiary = beneficiaries[position]
        with(holder.itemView){
            name.text = beneficiary.beneName
            account.text = beneficiary.accountNumber
            mobile.text = beneficiary.beneMobile
            bank.text = beneficiary.bankName
            bene_select.setOnClickListener(BeneficiarySelectListener(this,beneficiary))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BeneficiaryViewHolder(
           LayoutInflater.from(parent.context).inflate(R.layout.bene_item,parent,false)
    )

    override fun getItemCount() = beneficiaries.size

}
