/*
 * Starts a bank list fetch when the text in the bank field changes.
 */
package com.galrelix.ezlanka.beneficiary3

import android.text.Editable
import android.text.TextWatcher

class BankTextWatcher(private val fragment: BeneficiaryFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The two flags stop repeat requests: loadBanks sets bankLoading, so later keystrokes send
        // nothing while that flag stays true.
        if(!fragment.banksLoaded && !fragment.bankLoading){
            fragment.loadBanks("i")
        }
    }
}
