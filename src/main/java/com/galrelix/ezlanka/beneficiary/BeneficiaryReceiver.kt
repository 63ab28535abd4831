/*
 * Turns local "beneficiary" broadcasts into actions on the fragment. A serialized Beneficiary
 * extra is stored as the clicked beneficiary and opens RemitDialogFragment with the customer's
 * data, while a "login" extra posts a login request. The two checks are independent, so an intent
 * carrying both extras does both.
 */
package com.galrelix.ezlanka.beneficiary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galrelix.ezlanka.beneficiary2.Beneficiary

class BeneficiaryReceiver(private val fragment: BeneficiaryFragment) : BroadcastReceiver () {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here because of the non-null assertion.
        if(intent!!.hasExtra("beneficiary")){
            val bene = intent.getSerializableExtra("beneficiary") as Beneficiary
            fragment.click_ben = bene
            val remitDialog = RemitDialogFragment()
            // The customer name goes under "name" here, not under the "c_name" key that the
            // fragment itself uses.
            remitDialog.arguments =
                org.jetbrains.anko.bundleOf(
                    "c_id" to fragment.customerId ,
                    "c_mobile" to fragment.mobile,
                    "c_limit" to fragment.limit,
                    "bene" to fragment.click_ben,
                    "token" to fragment.token,
                    "name" to fragment.customerName,
                    "status" to fragment.click_ben.status
                )

            remitDialog.show(fragment.fragmentManager,"remit")

        }
        if(intent.hasExtra("login")){
            // Sends the fragment's mobile and token with an empty callback, so no progress dialog
            // is shown.
            fragment.postRequest("mt/login","login", arrayListOf("mobile","token1"), arrayListOf(fragment.mobile,fragment.token),{})
        }

    }
}
