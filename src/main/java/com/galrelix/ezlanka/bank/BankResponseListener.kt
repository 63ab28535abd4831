/*
 * Turns the bank endpoint's string reply into screen content. Both callbacks first stop the swipe
 * spinner. onResponse then parses the JSON and, on success, copies the first bank record into the
 * fragment's text fields. On an error reply it shows a warning whose Ok button ends the session
 * through BankLoginClickListener.
 */
package com.galrelix.ezlanka.bank

import android.support.v4.content.ContextCompat
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import kotlinx.android.synthetic.main.bannk.*
import org.json.JSONException
import org.json.JSONObject

class BankResponseListener(val fragment: BankFragment, private val key: String) : StringRequestListener {
    override fun onResponse(response: String) {
        Log.w("RESPONSE", "" + response)
        // The spinner is stopped before parsing, so it also stops when the body is not valid JSON.
        val swipe = fragment.swipe1
        if (swipe.isRefreshing) {
            fragment.swipe1
                .setRefreshing(false)
        }
        try {
            val tmp = JSONObject(response)
            // A reply with no "error" field counts as an error, because the default is true.
            val isError = tmp.optBoolean("error", true)
            if (!isError) {
                fragment.array = tmp.optJSONArray("bank")
                when (key) {
                    "bank" -> {
                        // Only the first record is shown. An empty array leaves the fields as they
                        // were.
                        if (fragment.array.length() > 0) {
                            fragment.res = fragment.array.getJSONObject(0)
                            fragment.bank
                                .setText(fragment.res.optString("name"))
                            fragment.holder
                                .setText(fragment.res.optString("beneficiary_name"))
                            fragment.ifsc
                                .setText(fragment.res.optString("ifsc"))
                            fragment.number
                                .setText(fragment.res.optString("account_number"))
                            fragment.address
                                .setText(fragment.res.optString("branch"))
                        }
                    }
                }
            } else {
                // A fragment that is no longer attached has no context, so no dialog is shown.
                val context = fragment.context ?: return
                MessageDialog(context)
                    .setColor(ContextCompat.getColor(context, R.color.color_orange))
                    .setIcon(R.drawable.ic_warning)
                    .setTitle("Warning...!")
                    .setPositiveButton("Ok", BankLoginClickListener(this, tmp))
                    .setMessage(tmp.optString("message")).show()
            }
        } catch (e: JSONException) {
            // A body that is not JSON ends here with only a stack trace, and the screen stays
            // unchanged.
            e.printStackTrace()
        }
    }

    override fun onError(anError: ANError) {
        val swipe = fragment.swipe1
        if (swipe.isRefreshing) {
            fragment.swipe1
                .setRefreshing(false)
        }
        Log.w("LOGIN", "" + anError.errorBody)
    }

}
