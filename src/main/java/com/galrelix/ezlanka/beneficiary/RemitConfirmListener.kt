/*
 * Runs when the user confirms a remit. It shows a progress dialog, then posts the transfer to
 * mt/remit under the key remit. The dialog is stored in the fragment's progressDialog, where
 * RemitResponseListener finds it to dismiss it on a response or an error.
 */
package com.galrelix.ezlanka.beneficiary

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

class RemitConfirmListener(private val context: Context, private val activity: RemitDialogFragment, private val amount: String, private val message: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.progressDialog = ProgressDialog(context)
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setTitle("Remiting...")
            .show()
        // The eight names line up by index with the eight params. The amount is the text captured
        // when the confirm dialog was built.
        activity.postRequest(
            url = "mt/remit", key = "remit",
            names = arrayListOf("mobile", "token1", "id", "bene_id",
                "amount", "number", "customer_id", "name"),
            params = arrayListOf(activity.customerMobile, activity.token,
                activity.beneficiary.id, activity.beneficiary.beneId,
                amount, activity.beneficiary.accountNumber, activity.customerId, activity.customerName
            )
        )
    }
}
