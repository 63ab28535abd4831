/*
 * When a suggestion is picked, this writes that item's toString value into the fragment's bank
 * field.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import com.galrelix.ezlanka.R

class BankItemClickListener(private val fragment: BeneficiaryFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The fragment's view must be non-null here, or the !! throws.
        fragment.view!!.findViewById<AutoCompleteTextView>(R.id.bank).setText(parent!!.getItemAtPosition(position).toString())
    }
}
