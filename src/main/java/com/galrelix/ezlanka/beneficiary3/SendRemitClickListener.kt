/*
 * Runs the transfer once the user confirms. It shows a progress dialog, posts the customer and
 * beneficiary details with the amount as form fields, and hands the text reply to
 * RemitResponseListener. The progress dialog is stored on the RemitDialogFragment so the listener
 * can close it when the reply or error arrives.
 */
package com.galrelix.ezlanka.beneficiary3

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder

class SendRemitClickListener(private val context: Context,
                             private val owner: RemitDialogFragment,
                             private val amount: String,
                             private val message: String) :
        View.OnClickListener {

    override fun onClick(view: View?) {
        owner.progress = com.awesome.dialog.ProgressDialog(context)
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setTitle("Remiting...")
                .show()
        // Keys and values pair by position, so "amount" matches amount and "rid" matches
        // customerId; both lists must keep the same order.
        val keys = arrayListOf("mobile", "id", "bene_id", "amount", "number", "rid")
        val values = arrayListOf(owner.customerMobile, owner.bene.id, owner.bene.beneId, amount, owner.bene.accountNumber,owner.customerId)
        val params = ParamsBuilder.buildParams(keys, values)
        AndroidNetworking.post("https://remit.example/api/" + "yp/remit")
                .addBodyParameter(params)
                .setPriority(Priority.HIGH)
                .addHeaders("token", Auth.companion.getUser()?.token)
                .build()
                .getAsString(RemitResponseListener(owner))
    }
}
