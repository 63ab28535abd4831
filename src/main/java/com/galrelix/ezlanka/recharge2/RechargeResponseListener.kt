/*
 * Handles JSON replies to the recharge screen's requests; the request type fixed at construction
 * decides what a successful reply does. On success, verify fills the operator and circle spinners
 * and the offers, and offer updates the offers. Recharge stores the returned user, broadcasts the
 * balance and resets the form, while dth_info and dth_refresh show customer or refresh dialogs. A
 * reply flagged as an error shows a warning dialog whose Ok clears the session and opens login.
 * Network failures only log and restore the indicators. The owner fragment's fields and views are
 * read and written directly.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.content.Intent
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth

import org.json.JSONObject

/**
 * owner is public so HideVerifyRunnable and LoginRedirectClickListener can reach the fragment
 * through this listener.
 */
class RechargeResponseListener(val owner: RechargeFragment, private val requestType: String) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject) {
        // The whole reply is logged at warn level, with the request type as the tag.
        Log.w(requestType, response.toString())
        // The progress dialog is closed before the view check, so it closes even when the user has
        // left the screen.
        if (owner.progress != null && owner.progress!!.isShowing) {
            owner.progress!!.dismiss()
        }
        // A reply that comes after the screen's view is gone (the user left it) goes no further.
        owner.view ?: return
        // Both spinners are hidden for every reply, whether it succeeded or not.
        owner.requireView().findViewById<ProgressBar>(R.id.pb_verify).visibility = View.GONE
        owner.requireView().findViewById<ProgressBar>(R.id.pb_offer).visibility = View.GONE

        // A missing error key counts as an error, e.g. {"message":"x"} shows the warning, and only
        // an error value of false reaches the branches below.
        if (response.optBoolean("error", true)) {
            owner.context?.let {
                // The dialog is shown only while the fragment still has a context.
                com.awesome.dialog.MessageDialog(it)
                        .setColor(ContextCompat.getColor(it, R.color.color_orange))
                        .setIcon(R.drawable.ic_warning)
                        .setTitle("Warning...!")
                        .setPositiveButton("Ok", LoginRedirectClickListener(this, response))
                        .setMessage(response.optString("message"))
                        .show()
            }

        } else {
            // A request type not listed below does nothing more after the spinners are hidden.
            when (requestType) {
                "verify" -> {
                    // isFetching stays true until HideVerifyRunnable runs 2000 ms later.
                    owner.isFetching = true
                    owner.requireView().findViewById<TextView>(R.id.verify_number).setTextColor(owner.resources.getColor(R.color.color_green))
                    // A circle value equal to the empty string means none was found. Any other
                    // value is read as an object holding circle and circle_code.
                    if (response.opt("circle") != "") {
                        val circleName = response.optJSONObject("circle").optString("circle")
                        val circleCode = response.optJSONObject("circle").optString("circle_code")
                        owner.selectedCircle = CircleItem(circleName, circleCode)
                    }
                    // An operator value equal to the empty string means none was found. Otherwise
                    // id, operator, operator_code, image_url and parent are read from the object,
                    // and each missing field becomes "".
                    if (response.opt("operator") != "") {
                        val operatorName = response.optJSONObject("operator").optString("operator")
                        val operatorCode = response.optJSONObject("operator").optString("operator_code")
                        val opId = response.optJSONObject("operator").optString("id")
                        val imgUrl = response.optJSONObject("operator").optString("image_url")
                        val parent = response.optJSONObject("operator").optString("parent")
                        owner.selectedOperator = OperatorItem(operatorName, operatorCode, opId, imgUrl, parent)
                    }
                    if (response.opt("operator") != "") {
                        // The spinner position is the index of the stored operator's name in
                        // operatorNames, so it depends on selectedOperator having been set above.
                        owner.requireView().findViewById<Spinner>(R.id.operator).setSelection(owner.operatorNames.indexOf(owner.selectedOperator.name))
                    }
                    if (response.opt("circle") != "") {
                        // The spinner position is the index of the stored circle's name in
                        // circleNames.
                        owner.requireView().findViewById<Spinner>(R.id.circle).setSelection(owner.circleNames.indexOf(owner.selectedCircle.name))
                    }
                    // The offer array is passed on as its JSON text, e.g. [] becomes "[]". No
                    // array ("", null or no key) leaves the offers as they are.
                    if (response.optJSONArray("offer") != null) {
                        owner.offersJson = response.optJSONArray("offer").toString()
                        owner.requireView().findViewById<Button>(R.id.offer_button).visibility = View.VISIBLE
                    }
                    // Handler() posts to the looper of the thread running onResponse, and 2000 ms
                    // is the delay before isFetching is cleared.
                    Handler().postDelayed(HideVerifyRunnable(this), 2000)
                }
                "offer" -> {
                    owner.requireView().findViewById<TextView>(R.id.verify_number).setTextColor(owner.resources.getColor(R.color.color_green))
                    // isNull is true for both a missing key and a JSON null, and either one leaves
                    // the stored offers and the button unchanged.
                    if (!response.isNull("offer")) {
                        owner.offersJson = response.optJSONArray("offer").toString()

                        // An empty array still replaces offersJson with "[]" but hides the offer
                        // button.
                        if (response.optJSONArray("offer").length() > 0) {
                            owner.requireView().findViewById<Button>(R.id.offer_button).visibility = View.VISIBLE
                        } else {
                            owner.requireView().findViewById<Button>(R.id.offer_button).visibility = View.GONE
                        }
                    }
                }
                "recharge" -> {

                    // The user is saved and the balance broadcast only when the reply carries a
                    // non-null user.
                    if (response.has("user") && !response.isNull("user")) {
                        // The user object is saved as its JSON text, and getUser below reads the
                        // newly saved user.
                        Auth.companion.saveUser("${response.optJSONObject("user")}")
                        val intent = Intent("balance")
                        // The balance goes through Float and is truncated to an Int, e.g. 125.75
                        // becomes 125 and is sent as "125". If there is no user, the extra is the
                        // text "null".
                        val balance = Auth.companion.getUser()?.balance?.toFloat()?.toInt()
                        intent.putExtra("balance", balance.toString())
                        // This goes to a local broadcast with action "balance", and it is sent
                        // only while the fragment has a context.
                        owner.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                    }
                    // The form is cleared after every recharge reply, whatever its status.
                    owner.requireView().findViewById<EditText>(R.id.number).setText("")
                    owner.requireView().findViewById<EditText>(R.id.amount).setText("")
                    (owner.requireView().findViewById<RadioGroup>(R.id.chils_group)).visibility = View.GONE
                    owner.requireView().findViewById<Spinner>(R.id.operator).setSelection(0)
                    // Only type 1 also hides the offer button, while the circle spinner is reset
                    // at the next step for every type.
                    if (owner.type == 1) {
                        owner.requireView().findViewById<Spinner>(R.id.circle).setSelection(0)
                        owner.requireView().findViewById<Button>(R.id.offer_button).visibility = View.GONE
                    }

                    owner.requireView().findViewById<Spinner>(R.id.circle).setSelection(0)

                    if (owner.progress != null && owner.progress!!.isShowing) {
                        owner.progress!!.dismiss()
                    }

                    owner.context?.let {

                        // Every status uses a white colour and differs only in icon. The message
                        // comes from the reply unless the status is unknown.
                        val builder = com.awesome.dialog.MessageDialog(it)
                                .setTitle("Recharge status")
                                .setPositiveButton("Ok", OkClickListener())
                                .setMessage(response.optString("message"))

                        // Statuses are matched exactly and in uppercase. Any other value,
                        // including a missing one that optString turns into "", shows the info
                        // icon and replaces the message with the history hint.
                        when (response.optString("status")) {
                            "SUCCESS" -> {
                                builder
                                        .setColor(ContextCompat.getColor(it, android.R.color.white))
                                        .setIcon(R.drawable.ic_success)
                            }
                            "PENDING" -> {
                                builder
                                        .setColor(ContextCompat.getColor(it, android.R.color.white))
                                        .setIcon(R.drawable.ic_warning)
                            }
                            "FAILURE" -> {
                                builder
                                        .setColor(ContextCompat.getColor(it, android.R.color.white))
                                        .setIcon(R.drawable.ic_error)
                            }
                            else -> {
                                builder
                                        .setColor(ContextCompat.getColor(it, android.R.color.white))
                                        .setIcon(R.drawable.ic_info)
                                        .setMessage("Please check in recharge history!")
                            }
                        }
                        builder.show()
                    }

                }
                //DTH

                "dth_info" -> {
                    if (response.optString("status") == "SUCCESS") {
                        // trimIndent removes the common leading indent and the blank first and
                        // last lines, but keeps trailing spaces after some values. Missing fields
                        // show as empty text. The same text fills this view and the dialog below.
                        owner.requireView().findViewById<AppCompatTextView>(R.id.dth_info).text = """
                                            VC Number            :    ${response.optString("vc_number")}
                                            Customer Name    :    ${response.optString("name")} 
                                            Status                     :    ${response.optString("plan_status")}
                                            Plan Amount         :    ${response.optString("amount")}
                                            Balance                  :    ${response.optString("balance")}    
                                            Next Recharge On :   ${response.optString("next_date")}
                                            Plan Name             :    ${response.optString("plan")}         
                                        """.trimIndent()

                        com.awesome.dialog.MessageDialog(owner.context!!)
                                .setTitle("Customer Info")
                                .setMessage("""
                                            VC Number            :    ${response.optString("vc_number")}
                                            Customer Name    :    ${response.optString("name")} 
                                            Status                     :    ${response.optString("plan_status")}
                                            Plan Amount         :    ${response.optString("amount")}
                                            Balance                  :    ${response.optString("balance")}    
                                            Next Recharge On :   ${response.optString("next_date")}
                                            Plan Name             :    ${response.optString("plan")}         
                                        """.trimIndent()
                                )
                                .setPositiveButton("OK", InfoDismissListener)
                                .show()
                    } else {
                        // Any status other than SUCCESS shows only the server message, as a long
                        // toast.
                        Toast.makeText(owner.context, response.optString("message"), Toast.LENGTH_LONG).show()
                    }
                }
                "dth_refresh" -> {
                    // The dialog appears whatever the status, with the status text as its title.
                    com.awesome.dialog.MessageDialog(owner.context!!)
                            .setTitle(response.optString("status"))
                            .setMessage(response.optString("message"))
                            .setPositiveButton("OK", RefreshDismissListener)
                            .show()
                }
            }
        }
    }

    /**
     * The user is shown no message, and isFetching is left unchanged.
     */
    override fun onError(e: ANError?) {
        // The error body, error detail and raw response body are logged together, with the request
        // type plus "Erro" as the tag.
        Log.w("$requestType Erro", "${e?.errorBody} ${e?.errorDetail} ${e?.response?.body()?.string()}")
        // After the user has left the screen, only the log above runs, and the progress dialog is
        // not dismissed.
        owner.view ?: return
        owner.requireView().findViewById<ProgressBar>(R.id.pb_verify).visibility = View.GONE
        // The verify label turns green here even though the request failed.
        owner.requireView().findViewById<TextView>(R.id.verify_number).setTextColor(owner.resources.getColor(R.color.color_green))
        owner.requireView().findViewById<ProgressBar>(R.id.pb_offer).visibility = View.GONE
        if (owner.progress != null && owner.progress!!.isShowing) {
            owner.progress!!.dismiss()
        }

    }
}
