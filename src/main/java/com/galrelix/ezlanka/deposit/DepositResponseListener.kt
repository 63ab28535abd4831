package com.galrelix.ezlanka.deposit

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.j
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import org.json.JSONObject

/**
 * Refreshes the saved user and balance, closes the progress, then shows the deposit outcome.
 */
class DepositResponseListener(val fragment: DepositFragment) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        // A non-null "user" is saved and its balance broadcast under action "balance". This
        // happens before the error check, so it also runs when "error" is true.
        if (response.has("user")) {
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
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }
        if (fragment.progress.isShowing) {
            fragment.progress.dismiss()
        }
        // A missing "error" counts as an error, so only an explicit false shows the status dialog.
        if (response.optBoolean("error", true))
            return
        val context = fragment.context
        if (context != null) {
            val dialog = j(context)
                .b("Deposit status")
                .a("Ok", DismissClickListener(this, response))
                .a(response.optString("message"))
            // Any other status, including a missing one, gets the info icon and the fund-history
            // text.
            when (response.optString("status")) {
                "SUCCESS" -> dialog.c(ContextCompat.getColor(context, android.R.color.white))
                    .b(R.drawable.ic_success)
                "FAILURE" -> dialog.c(ContextCompat.getColor(context, android.R.color.white))
                    .b(R.drawable.ic_error)
                else -> dialog.c(ContextCompat.getColor(context, android.R.color.white))
                    .b(R.drawable.ic_info)
                    .a("Please check in fund history!")
            }

            dialog.k()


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
        fragment.context?.let { com.awesome.a.a_2.a.b(it, "Please check in fund history!", 2000, true).show() }
    }
}
