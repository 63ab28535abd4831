/*
 * Handles the JSON replies to requests made from BeneficiaryFragment, choosing what to do by the
 * tag the listener was built with. Success and failure both first dismiss the fragment's progress
 * dialog if one is set. A reply whose "error" flag is false is routed by tag. "login" fills the
 * customer fields and labels, "bank_list" and "bene_list" hand their arrays back to the fragment,
 * and "bene_add" and "bene_verify" open a result dialog through
 * BeneficiaryFragment.showConfirmDialog. Any other reply shows a warning dialog with the reply's
 * "message".
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import org.json.JSONObject

class ApiResponseListener(private val activity: BeneficiaryFragment, private val requestTag: String) :
    JSONObjectRequestListener {
    override fun onError(e: ANError?) {

        // With a null error both parts print as "null".
        Log.w("ERROR", "${e?.errorDetail}\n${e?.errorBody}")
        // Only a failed bank list load changes the screen, and only while the fragment still has a
        // view to mark.
        if (requestTag == "bank_list" && activity.view != null) {
            // Clears the loading flag, marks the bank field with an error and hides its spinner.
            activity.isBanksLoading = false
            activity.requireView().findViewById<AutoCompleteTextView>(R.id.bank).error =
                "unable to load bank list"
            activity.requireView().findViewById<ProgressBar>(R.id.bank_loaded_pb).visibility =
                View.GONE
        }
        // The progress dialog is closed for every failure, whatever the tag.
        if (activity.dialog != null)
            activity.dialog!!.dismiss()

    }

    /**
     * The progress dialog is closed before the view check, so it goes away even when the reply is
     * dropped.
     */
    override fun onResponse(response: JSONObject) {
        if (activity.dialog != null)
            activity.dialog!!.dismiss()
        else
            Log.w("QWQW", "not init")
        // A reply that comes after the user left the screen finds no view to fill.
        if (activity.view == null) return

        Log.w("LOGIN", "$response")
        // optBoolean defaults to true, so a reply without an "error" field takes the warning
        // branch below.
        if (!response.optBoolean("error", true)) {
            when (requestTag) {

                "login" -> {
                    // Only a "success" status updates the customer data; any other status leaves
                    // it as it was.
                    if (response.optString("status") == "success") {
                        activity.customerId = response.optJSONObject("data").optString("customerId")
                        activity.mobile =
                            response.optJSONObject("data").optString("mobileNumber")
                        activity.customerName = response.optJSONObject("data").optString("name")
                        // The limit arrives as text and is parsed to a Double, so "2500.00" is
                        // shown as "Limit: 2500.0".
                        activity.limit =
                            response.optJSONObject("data").optString("balanceLimit").toDouble()
                        activity.requireView().findViewById<TextView>(R.id.cust_name).text =
                            "Name: " + activity.customerName
                        activity.requireView().findViewById<TextView>(R.id.cust_limit).text =
                            "Limit: " + activity.limit
                    }
                }
                "bank_list" -> {

                    // The flags change before the array is handed over; a missing "bank" key
                    // passes null to onBankListLoaded.
                    activity.isBanksLoaded = true
                    activity.isBanksLoading = false
                    activity.requireView().findViewById<ProgressBar>(R.id.bank_loaded_pb).visibility =
                        View.GONE
                    val array = response.optJSONArray("bank")
                    activity.onBankListLoaded(array)


                }
                "bene_add" -> {

                    // "failure" maps to the error icon and "pending" to the warning icon; any
                    // other status, even an empty one, gets the success icon.
                    val icon = if (response.optString("status") == "failure")
                        R.drawable.ic_error
                    else if (response.optString("status") == "pending")
                        R.drawable.ic_warning
                    else
                        R.drawable.ic_success

                    BeneficiaryFragment.showConfirmDialog(
                        activity,
                        true, null, response.optString("description"), icon,
                        null, BeneAddResultAction
                    )


                }
                "bene_list" -> {
                    // On any other status the dialog title is that status upper-cased, so
                    // "failure" becomes "FAILURE".
                    if (response.optString("status") == "success") {

                        val array = response.optJSONArray("beneficiary")
                        activity.onBeneListLoaded(array)


                    } else {

                        BeneficiaryFragment.showConfirmDialog(
                            activity,
                            true, response.optString("status").toUpperCase(),
                            response.optString("description"), R.drawable.ic_warning,
                            null, BeneListErrorAction
                        )
                    }


                }
                "bene_verify" -> {

                    val icon = if (response.optString("status") == "failure")
                        R.drawable.ic_error
                    else if (response.optString("status") == "pending")
                        R.drawable.ic_warning
                    else {
                        // The name field gets the verified name only when the status is neither
                        // failure nor pending.
                        activity.requireView().findViewById<EditText>(R.id.name)
                            .setText(response.optString("bene_name"))
                        R.drawable.ic_success
                    }

                    BeneficiaryFragment.showConfirmDialog(
                        activity,
                        true, null,
                        "${response.optString("description")}\nName:${response.optString("bene_name")}" +
                                "\nTxnId:${response.optString("txnid")}", icon,
                        null, BeneVerifyResultAction
                    )
                    // Sends the login request again with the stored mobile and token under the
                    // "login" tag.
                    activity.postRequest("mt/login", "login", arrayListOf("mobile", "token1"), arrayListOf(activity.mobile, activity.token), LoginResultAction)
                    // The user object is stored and its balance is broadcast locally. Going
                    // through Float and then Int truncates it, so 1234.75 is sent as "1234". With
                    // no stored user the extra is the text "null".
                    if (response.has("user") && !response.isNull("user")) {
                        Auth.companion.saveUser(response.optJSONObject("user").toString())
                        val i = Intent("balance")
                        i.putExtra("balance", Auth.companion.getUser()?.balance?.toFloat()?.toInt().toString())
                        activity.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(i) }
                    }
                }


            }
        } else {
            // Shown only while the fragment is still attached to a context.
            activity.context?.let {

                MessageDialog(it).setColor(
                    ContextCompat.getColor(
                        it, R.color.color_deep_orange
                    )
                ).setIcon(R.drawable.ic_warning).setTitle("Warning...!")
                    .setPositiveButton("Ok", OkClickListener())
                    .setMessage(response.optString("message"))
                    .show()
            }
        }
    }


}
