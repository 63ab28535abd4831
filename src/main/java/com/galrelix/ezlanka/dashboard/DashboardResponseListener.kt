/*
 * Applies the dashboard reply. When the key is "dash" and the reply's "error" flag is false (a
 * missing flag counts as true), it writes the amount and count texts. It also stores the user and
 * the operator, circle, service and privilege lists through Auth, then shows and broadcasts the
 * balance again. Any other "dash" reply opens a warning whose Ok button clears the session via
 * DashboardLoginClickListener. Both callbacks show a short toast.
 */
package com.galrelix.ezlanka.dashboard

import android.support.v4.content.ContextCompat
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.awesome.alert.Alerter
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import kotlinx.android.synthetic.main.fragment_dashboard.*
import org.json.JSONObject

class DashboardResponseListener(val fragment: DashboardFragment, private val key: String) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        Log.w("DASH", response.toString())
        fragment.context?.let {
            Alerter.makeToast(it, "refreshed", 2000, true).show()
        }
        // Keys other than "dash" get only the toast.
        when (key) {
            "dash" -> {
                if (!response.optBoolean("error", true)) {
                    fragment.success
                        .setText("Rs ${response.optString("success").toFloat().toInt()}")
                    fragment.pending
                        .setText("Rs ${response.optString("pending").toFloat().toInt()}")
                    fragment.failure
                        .setText("Rs ${response.optString("failure").toFloat().toInt()}")
                    fragment.refunded
                        .setText("Rs ${response.optString("refunded").toFloat().toInt()}")
                    fragment.pending_count
                        .setText("pending * ${response.optString("pending_count")}")
                    fragment.success_count
                        .setText("success * ${response.optString("success_count")}")
                    fragment.failure_count
                        .setText("failure * ${response.optString("failure_count")}")
                    fragment.refunded_count
                        .setText("refunded * ${response.optString("refunded_count")}")

                    // The user is saved before it is read back, so the balance shown and broadcast
                    // below comes from this reply and not from the older cache.
                    Auth.companion.saveUser(
                        response.optJSONObject("user").toString()
                    )
                    Auth.companion.getUser()?.let {
                        fragment.balance
                            .setText(it.balance.toFloat().toInt().toString())
                    }
                    // Sends the new balance to any local receiver of the "balance" broadcast.
                    fragment.broadcastBalance()

                    Auth.companion.savePrepaidOperator(
                        response.optJSONArray("prepaid").toString()
                    )
                    Auth.companion.savePostpaidOperator(
                        response.optJSONArray("postpaid").toString()
                    )
                    Auth.companion.saveDthOperator(
                        response.optJSONArray("dth").toString()
                    )

                    // The three "lk" lists are optional. When a key is missing, its save call is
                    // skipped, so whatever Auth held before is not overwritten.
                    if (response.has("lkpre"))
                        Auth.companion.savePrepaidLkOperator(
                            response.optJSONArray("lkpre").toString()
                        )
                    if (response.has("lkpost"))
                        Auth.companion.savePostpaidLkOperator(
                            response.optJSONArray("lkpost").toString()
                        )
                    if (response.has("lkdth"))
                        Auth.companion.saveDthLkOperator(
                            response.optJSONArray("lkdth").toString()
                        )

                    Auth.companion.saveCircles(
                        response.optJSONArray("circle").toString()
                    )
                    Auth.companion.saveServices(
                        response.optJSONArray("service").toString()
                    )
                    Auth.companion.savePrivileges(
                        response.optJSONArray("privilege").toString()
                    )

                } else {
                    // Without a context, because the fragment is detached, the warning is not
                    // shown.
                    fragment.context?.let {
                        MessageDialog(it)
                            .setColor(ContextCompat.getColor(it, R.color.color_orange))
                            .setIcon(R.drawable.ic_warning)
                            .setTitle("Warning...!")
                            .setPositiveButton("Ok", DashboardLoginClickListener(this, response))
                            .setMessage(response.optString("message")).show()
                    }
                }
            }
        }
    }

    override fun onError(e: ANError?) {
        fragment.context?.let {
            Alerter.makeToast(it, "error...", 2000, true).show()
        }
        // Failures only show a toast and write a log entry. The displayed values stay as they
        // were.
        Log.w("DASH", "${e?.errorDetail}\n${e?.errorBody}")
    }
}
