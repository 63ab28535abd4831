/*
 * Handles the server's reply to a payment request. It first closes the fragment's progress dialog.
 * For the "add" tag it then shows a success dialog, whose Ok pops the back stack, or a warning
 * dialog, whose Ok does nothing. A failed request only closes the dialog and logs the error
 * details.
 */
package com.galrelix.ezlanka.listeners

import android.support.v4.content.ContextCompat
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.crashlytics.android.Crashlytics
import com.galrelix.ezlanka.R
import org.json.JSONObject

class AddPaymentCallback
(
        val fragment: PaymentRequestFragment,
        private val tag: String
): JSONObjectRequestListener
{
    // The fragment's progress dialog must already be assigned, or reading it here throws.
    override fun onResponse(response: JSONObject) {
        fragment.progress.dismiss()

        Log.w("LOGIN", response.toString())

        when(tag)
        {
            "add" -> {

                // A missing "error" key counts as false, so a reply without it takes the success
                // branch.
                if (!response.optBoolean("error", false))
                {
                    // The fragment's context is taken with !!, so the fragment must still be
                    // attached when the reply arrives.
                    MessageDialog(fragment.context!!)
                            .setColor(ContextCompat.getColor(fragment.context!!, R.color.color_orange))
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(response.optString("status"))
                            .setPositiveButton("Ok", DialogOkListener(this))
                            .setMessage(response.optString("message"))
                            .show()

                } else {
                    MessageDialog(fragment.context!!)
                            .setColor(ContextCompat.getColor(fragment.context!!, R.color.color_orange))
                            .setIcon(R.drawable.ic_warning)
                            .setTitle("Warning...!")
                            .setPositiveButton("Ok", EmptyClickListener())
                            .setMessage(response.optString("message"))
                            .show()

                }

            }
        }
    }

    override fun onError(anError: ANError?) {
        fragment.progress.dismiss()
        Crashlytics.log("${anError?.errorDetail}\n${anError?.errorBody}")
        Log.w("LOGIN", "${anError?.errorDetail}\n${anError?.errorBody}")
    }
}
