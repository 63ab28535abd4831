/*
 * Handles the report screen's status-update replies. The host's progress dialog is closed on every
 * outcome, and a successful "update" shows the server's message and then re-runs the filter
 * button's click.
 */
package com.galrelix.ezlanka.listeners

import com.galrelix.ezlanka.network.requireView
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.widget.Toast
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.crashlytics.android.Crashlytics
import com.galrelix.ezlanka.R
import org.json.JSONObject

/**
 * action is fixed when the handler is created, so one handler serves one request.
 */
class StatusUpdateResponseHandler(private val host: ReportFragment, private val action: String) :
        JSONObjectRequestListener {

    override fun onResponse(response: JSONObject) {
        // Dismissed first on both paths so the progress dialog closes whatever the response holds.
        host.progress.dismiss()
        // The user has left the screen: nothing more to show.
        if (host.view == null) return
        // The response is logged under the "LOGIN" tag, whatever the action.
        Log.w("LOGIN", response.toString())
        // Only the "update" action shows a message; any other action just closes the dialog and
        // logs.
        when (action) {
            "update" -> if (response.optString("status") == "success") {
                // Any status other than "success", including a missing one, shows nothing.
                Toast.makeText(host.requireContext(), response.optString("message"),
                        Toast.LENGTH_LONG).show()

                // Reuses the filter button's own click handler instead of repeating its logic
                // here.
                host.requireView().findViewById<AppCompatButton>(R.id.filter).performClick()
            }
        }


    }

    /**
     * Failures are logged to Crashlytics only; the user sees no message.
     */
    override fun onError(anError: ANError?) {
        host.progress.dismiss()
        // With a null error, both parts are logged as "null", because the string template renders
        // nulls as text.
        Crashlytics.log("${anError?.errorDetail}\n${anError?.errorBody}")
    }
}
