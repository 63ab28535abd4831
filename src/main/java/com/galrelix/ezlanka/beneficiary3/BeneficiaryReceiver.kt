/*
 * Handles the local broadcasts that the fragment listens for while it is started. A broadcast that
 * carries a beneficiary opens the remit dialog for the current customer. If a login or logout
 * broadcast has cleared customerId, it instead asks whether to start again and swaps in the auth
 * screen.
 */
package com.galrelix.ezlanka.beneficiary3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.bundleOf
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.beneficiary2.Beneficiary

class BeneficiaryReceiver(private val fragment: BeneficiaryFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent!!.hasExtra("beneficiary")){
            if(fragment.customerId == ""){
                fragment.showDialog(title = "Your session completed!", msg = "Do you want to transfer again?", image = R.drawable.ic_info, button = "Yes"){
                    fragment.replaceContainerFragment()
                }
            } else {
                fragment.selectedBeneficiary = intent.getSerializableExtra("beneficiary") as Beneficiary

                // The remit dialog receives the customer and the chosen beneficiary as arguments
                // and is shown with the tag remit.
                RemitDialogFragment().apply {
                    arguments = bundleOf("c_id" to fragment.customerId, "c_mobile" to fragment.mobile, "c_limit" to fragment.customerLimit, "bene" to fragment.selectedBeneficiary)
                }.show(fragment.fragmentManager, "remit")
            }
        }
        // This runs after the beneficiary branch, so a broadcast with both extras still uses the
        // old customerId before clearing it.
        if(intent.hasExtra("login") || intent.hasExtra("logout")){
            fragment.customerId = ""
        }
    }
}
