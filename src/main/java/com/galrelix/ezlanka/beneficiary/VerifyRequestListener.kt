/*
 * Sends the beneficiary verify request after the user confirms. It shows a Verifying progress
 * dialog stored on the fragment, then posts to mt/bene/verify under the key verify, using the same
 * eight field names as a remit.
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText

import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

class VerifyRequestListener(private val context: Context, private val activity: RemitDialogFragment, private val message: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.progressDialog = ProgressDialog(context)
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setTitle("Verifying...")
            .show()
        // Here the amount is read from the amount field at click time and is not checked, so an
        // empty field sends an empty string. Each value is converted to a String so it fits the
        // list of params.
        activity.postRequest(
            url = "mt/bene/verify", key = "verify", names = arrayListOf(
                "mobile", "token1", "id", "bene_id",
                "amount", "number", "customer_id", "name"
            ),
            params = arrayListOf(activity.customerMobile.toString(), activity.token.toString(),
                activity.beneficiary.id.toString(), activity.beneficiary.beneId.toString(), activity.requireView().findViewById<EditText>(R.id.amount).text.toString(), activity.beneficiary.accountNumber.toString(),
                activity.customerId.toString(), activity.customerName)
        )
    }
}
