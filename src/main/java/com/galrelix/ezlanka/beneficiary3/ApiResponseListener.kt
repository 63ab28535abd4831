/*
 * Receives the JSON replies of the beneficiary screen's requests and routes each one by the key
 * fixed at construction, so one instance serves one request. Every reply first closes the
 * fragment's progress dialog and then gives up if the view is gone. Only a reply whose "error"
 * flag is false lets the key choose the work; otherwise a warning MessageDialog shows the server's
 * message. A bank-list reply updates the fragment's banksLoaded and bankLoading flags and hides
 * the bank spinner before it hands the array to populateBankList.
 */
package com.galrelix.ezlanka.beneficiary3

import com.galrelix.ezlanka.network.requireView
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import org.json.JSONObject

/**
 * Handles JSON responses for BeneficiaryFragment by requestKey ("bank_list", "bene_add",
 * "bene_list"); a success with any other key does nothing.
 */
class ApiResponseListener(private val fragment: BeneficiaryFragment, private val requestKey: String) :
    JSONObjectRequestListener {

    /**
     * The networking library calls this with the parsed body. The order is fixed: close the
     * dialog, check the view, then read the error flag.
     */
    override fun onResponse(response: JSONObject) {
        // The progress dialog is dismissed before any branch, so it closes for every response.
        if (fragment.dialog != null) {
            fragment.dialog!!.dismiss()
        } else {
            Log.w("QWQW", "not init")
        }
        // A reply that comes after the user left the screen finds no view to fill.
        if (fragment.view == null) return

        Log.w("LOGIN", response.toString())
        // A response without "error" is treated as an error, because the default is true.
        val errorFlag: Boolean = response.optBoolean("error", true)
        // For example, {"error":false,"status":"success"} with key "bene_list" fills the list,
        // while {"status":"success"} alone goes to the warning branch below.
        if (!errorFlag) {
            when (requestKey) {
                "bank_list" -> {
                    // banksLoaded true together with bankLoading false marks a finished load.
                    // onError clears only bankLoading and leaves banksLoaded as it was.
                    fragment.banksLoaded = true
                    fragment.bankLoading = false
                    val handler = fragment.requireView().findViewById<ProgressBar>(R.id.bank_loaded_pb)
                    handler.visibility = View.GONE;
                    // optJSONArray returns null when "bank" is missing or is not an array, and
                    // that null is passed straight on to populateBankList.
                    val banks = response.optJSONArray("bank");
                    fragment.populateBankList(banks)
                }
                "bene_add" -> {
                    // "failure" gives the error icon and "pending" the warning icon; any other
                    // status, or none, gives the success icon.
                    val icon =
                        if (response.optString("status") == "failure") R.drawable.ic_error else {
                            // optString gives "" for a missing key, so "pending" gives the warning
                            // icon while "ok" or an absent status gives the success icon.
                            if (response.optString("status") == "pending") R.drawable.ic_warning else R.drawable.ic_success
                        }
                    // The dialog message is the reply's "description", which is empty when that
                    // key is absent.
                    fragment.showDialog(
                        true,
                        msg = response.optString("description"),
                        image = icon,
                        func = NoOpResultAction
                    )
                }
                "bene_list" -> {
                    // Only "success" fills the list; any other status is shown upper-cased as the
                    // dialog title.
                    if(response.optString("status") == "success") {
                        fragment.populateBeneficiaryList(response.optJSONArray("bene"))
                    } else {
                        // The status is upper-cased with the default locale; for example, "failed"
                        // becomes the title "FAILED".
                        fragment.showDialog(
                            true,
                            response.optString("status").toUpperCase(),
                            response.optString("description"),
                            R.drawable.ic_warning,
                            func = NoOpAction
                        )
                    }

                }
                else -> {
                }
            }
        } else {
            // This branch runs when "error" is true or missing, and it shows the response
            // "message" with a warning icon.
            fragment?.context?.let {
                // The dialog is built only while the fragment still has a context; a detached
                // fragment shows nothing.
                MessageDialog(it)
                    .setColor(ContextCompat.getColor(it, R.color.color_orange))
                    .setIcon(R.drawable.ic_warning)
                    .setTitle("Warning...!")
                    .setPositiveButton("Ok", WarningOkListener())
                    .setMessage(
                        response.optString("message")
                    ).show()
            }
        }

    }

    /**
     * On a network failure, only "bank_list" clears its loading state and marks the bank field,
     * while the screen still has its view; every key dismisses the progress dialog.
     */
    override fun onError(response: ANError?) {
        // Both the detail and the body are logged. With a null error, each of them is rendered as
        // the text "null".
        Log.w("ERROR", response?.errorDetail.toString() + "\n" + response?.errorBody.toString())
        // Only the bank-list request has screen state to reset on failure. The view check also
        // keeps requireView from throwing after the view is destroyed.
        if (this.requestKey.equals("bank_list") && fragment.view != null) {
            fragment.bankLoading = false
            val bankField = fragment.requireView().findViewById<AutoCompleteTextView>(R.id.bank)
            // Setting error on the field shows Android's error indicator with this text on the
            // bank input.
            bankField.error = "unable to load bank list"
            val handler = fragment.requireView().findViewById<ProgressBar>(R.id.bank_loaded_pb)
            handler.visibility = View.GONE;
        }
        // Unlike onResponse, a null dialog is passed over here without logging anything.
        if (fragment.dialog != null) {
            fragment.dialog!!.dismiss()
        }
    }

}
