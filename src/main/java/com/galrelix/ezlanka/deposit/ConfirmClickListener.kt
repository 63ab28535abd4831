/*
 * Shows a progress dialog on the fragment, then posts the deposit form with the stored user's
 * token as a header. The JSON reply goes to DepositResponseListener, which closes that same
 * progress dialog.
 */
package com.galrelix.ezlanka.deposit

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder
import kotlinx.android.synthetic.main.fragment_fd.*

class ConfirmClickListener(
    private val context: Context,
    private val fragment: DepositFragment,
    private val userId: String,
    private val amount: String,
    private val message: String
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // This must be assigned before the request starts, because both DepositResponseListener
        // callbacks read the lateinit fragment.progress.
        fragment.progress = ProgressDialog(context)
            .setColor(ContextCompat.getColor(context, R.color.primary))
            .setTitle("Processing...")
            .show()
        // The keys and values lists are paired by position, so "amount" second here needs the
        // amount second below.
        val keys = arrayListOf("user", "amount", "deposit_type", "description")
        // The deposit type is always "1". The description is read when Ok is tapped, not when the
        // dialog opened.
        val values = arrayListOf(
            userId,
            amount, "1",
            fragment.desc.text.toString()
        )
        AndroidNetworking.post("https://api-host.example/api/" + "fund/deposit")
            .addBodyParameter(ParamsBuilder.buildParams(keys, values))
            .setPriority(Priority.HIGH)
            .addHeaders("token", Auth.companion.getUser()?.token)
            .build()
            .getAsJSONObject(DepositResponseListener(fragment))
    }


}
