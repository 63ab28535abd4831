/*
 * Handles the deposit reply. A non-null "user" object replaces the stored user and its balance is
 * broadcast locally. Then the progress dialog closes. A reply whose "error" flag is true or absent
 * ends there silently; otherwise a status dialog appears whose Ok closes the deposit fragment.
 */
package com.galrelix.ezlanka.deposit

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import org.json.JSONObject

class DepositResponseListener(val fragment: DepositFragment) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        if (response.has("user")) {
            // A reply with "user": null skips the save and leaves the stored user unchanged.
            if (!response.isNull("user")) {
                Auth.companion.saveUser("${response.optJSONObject("user")}")
                val intent = Intent("balance")
                // You can also include some extra data.
                intent.putExtra(
                    "balance",
                    Auth.companion.getUser()?.balance?.toFloat()?.toInt().toString()
                )
                val context = fragment.context
                if (context != null) {
                    // The broadcast is skipped when the fragment has no context.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }
        // The isShowing check avoids dismissing a dialog that is already closed.
        if (fragment.progress.isShowing) {
            fragment.progress.dismiss()
        }
        // optBoolean defaults to true, so {"status":"SUCCESS"} with no "error" key returns here
        // without showing anything.
        if (response.optBoolean("error", true))
            return
        val context = fragment.context
        if (context != null) {
            val dialog = MessageDialog(context)
                .setTitle("Deposit status")
                .setPositiveButton("Ok", DismissClickListener(this, response))
                .setMessage(response.optString("message"))
            // The status picks the icon. Any other status, including a missing one (optString
            // gives ""), replaces the server message with a prompt to check the fund history.
            when (response.optString("status")) {
                "SUCCESS" -> dialog.setColor(ContextCompat.getColor(context, android.R.color.white))
                    .setIcon(R.drawable.ic_success)
                "FAILURE" -> dialog.setColor(ContextCompat.getColor(context, android.R.color.white))
                    .setIcon(R.drawable.ic_error)
                else -> dialog.setColor(ContextCompat.getColor(context, android.R.color.white))
                    .setIcon(R.drawable.ic_info)
                    .setMessage("Please check in fund history!")
            }

            // The dialog is shown only after the when block has set its color and icon.
            dialog.show()


        }

    }

    /**
     * On a network or parse error the progress is closed and, as the deposit may or may not have
     * been made, the user is asked to check the fund history.
     */
    override fun onError(anError: ANError?) {
        if (fragment.progress.isShowing) {
            fragment.progress.dismiss()
        }
        fragment.context?.let { com.awesome.alert.Alerter.makeToast(it, "Please check in fund history!", 2000, true).show() }
    }
}
