/*
 * Handles the server's JSON reply to a recharge request for the recharge page. Both callbacks
 * first drop the reply if the page's view is gone, then hide the verify and offer progress bars. A
 * failed reply closes the payment progress and shows a warning whose Ok button leads to login. A
 * successful reply of type "recharge" refreshes the stored user and balance, resets the form and
 * shows a status dialog.
 */
package com.galrelix.ezlanka.recharge3

import com.galrelix.ezlanka.network.requireView
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import org.json.JSONObject

/**
 * fragment is internal so that LoginClickListener can start login from this page; type is the log
 * tag and also picks the success branch.
 */
class RechargeResponseListener internal constructor(internal val fragment: RechargeFragment, private val type: String) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject) {
        Log.w(type, response.toString())
        // A reply that comes after the page's view is gone (the user left it) is dropped.
        fragment.view ?: return
        // Both bars are hidden for every reply that is handled, whichever request showed them.
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_verify).visibility = View.GONE
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_offer).visibility = View.GONE
        // "error" defaults to true, so a response without that field is handled as a failure. The
        // progress shown by PaymentClickListener closes; the warning's Ok button logs the user
        // out.
        if (response.optBoolean("error", true)) {
            if (fragment.progress.isShowing) fragment.progress.dismiss()
            fragment.context?.let {
                MessageDialog(it)
                    .setColor(ContextCompat.getColor(it, R.color.color_orange))
                    .setIcon(R.drawable.ic_warning)
                    .setTitle("Warning...!")
                    .setPositiveButton("Ok", LoginClickListener(this, response))
                    .setMessage(response.optString("message"))
                    .show()
            }
        } else {
            // Only the "recharge" type has success handling; for any other type, a successful
            // reply just hides the bars.
            when (type) {
                "recharge" -> {
                    // A present, non-null user refreshes the stored user. The balance is then
                    // broadcast locally as a whole-number string, so 125.75 is sent as "125". If
                    // the stored user or balance is null, the extra is the text "null".
                    if (response.has("user") && !response.isNull("user")) {
                        // The user object is stored as its JSON text, and the balance below is
                        // read back from it.
                        Auth.companion.saveUser("${response.optJSONObject("user")}")
                        val intent = Intent(
                            "balance"
                        )
                        intent.putExtra("balance", Auth.companion.getUser()?.balance?.toFloat()?.toInt().toString())
                        fragment.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                    }
                    // Number and amount are cleared so the next recharge starts from a blank form.
                    fragment.requireView().findViewById<EditText>(R.id.number).setText("")
                    fragment.requireView().findViewById<EditText>(R.id.amount).setText("")
                    fragment.requireView().findViewById<RadioGroup>(R.id.chils_group).visibility = View.GONE
                    // Position 0 returns the operator spinner to its placeholder, which
                    // RechargeClickListener refuses until an operator is picked again.
                    fragment.requireView().findViewById<Spinner>(R.id.operator).setSelection(0)
                    // Only for prepaid is the offer button hidden as well.
                    if (fragment.rechargeType == 1) {
                        fragment.requireView().findViewById<Spinner>(R.id.circle).setSelection(0)
                        fragment.requireView().findViewById<Button>(R.id.offer_button).visibility = View.GONE
                    }
                    fragment.requireView().findViewById<Spinner>(R.id.circle).setSelection(0)
                    // The progress from PaymentClickListener closes before the status dialog
                    // opens.
                    if (fragment.progress != null) {
                        if (fragment.progress!!.isShowing) {
                            fragment.progress?.dismiss()
                        }
                    }
                    fragment.context?.let {
                        val dialog = MessageDialog(it)
                            .setTitle("Recharge status")
                            .setPositiveButton("Ok", DialogOkListener())
                            .setMessage(response.optString("message"))
                        // SUCCESS, FAILURE and PENDING each pick an icon; any other status,
                        // including a missing one, replaces the server message with a pointer to
                        // the recharge history.
                        when (response.optString("status")) {
                            "SUCCESS" -> dialog.setColor(ContextCompat.getColor(it, android.R.color.white)).setIcon(R.drawable.ic_success)
                            "FAILURE" -> dialog.setColor(ContextCompat.getColor(it, android.R.color.white)).setIcon(R.drawable.ic_error)
                            "PENDING" -> dialog.setColor(ContextCompat.getColor(it, android.R.color.white)).setIcon(R.drawable.ic_warning)
                            else -> dialog.setColor(ContextCompat.getColor(it, android.R.color.white)).setIcon(R.drawable.ic_info).setMessage("Please check in recharge history!")
                        }
                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * A failed request shows no message: it only hides the progress indicators and turns the
     * verify label green.
     */
    override fun onError(e: ANError?) {
        fragment.view ?: return
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_verify).visibility = View.GONE
        fragment.requireView().findViewById<TextView>(R.id.verify_number).setTextColor(fragment.resources.getColor(R.color.color_green))
        fragment.requireView().findViewById<ProgressBar>(R.id.pb_offer).visibility = View.GONE
        if (fragment.progress != null) {
            if (fragment.progress!!.isShowing) {
                fragment.progress?.dismiss()
            }
        }
    }
}
