package com.galrelix.ezlanka.beneficiary

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles replies to both "remit" and "verify" posts. For any other action, it only dismisses the
 * progress dialog.
 */
class RemitResponseListener(private val activity: RemitDialogFragment, private val action: String) :
    StringRequestListener {
    /**
     * Dismisses progress and logs the error; a failed remit gets the status dialog that says to
     * check the history, as its outcome is not known.
     */
    override fun onError(err: ANError?) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing) activity.progressDialog.dismiss()
        Log.w("FD", "${err?.errorDetail}\n${err?.errorBody}")
        if (action == "remit") activity.showTransferStatus("", "")
    }

    override fun onResponse(data: String) {
        Log.w("MTR", data)
        // Progress is dismissed before parsing, so it closes even if the body fails to parse.
        if (activity.progressDialog != null && activity.progressDialog.isShowing) activity.progressDialog.dismiss()
        if (action in arrayOf("remit")) {
            // The "beneficiary" broadcast goes out for every remit reply, before the body is read.
            val resp = Intent("beneficiary").putExtra("login", true)
            activity.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(resp) }
            // A body starting with '{' is a single result. Anything else is parsed as an array,
            // and each result is shown in turn. A body that is no JSON (empty, an error text) gets
            // the status dialog that says to check the history.
            try { if (data.startsWith("{")) {
                activity.jsonObject = JSONObject(data)
                // A missing or JSON-null user leaves the stored user unchanged.
                if (activity.jsonObject.has("user") && !activity.jsonObject.isNull("user")) {
                    val user = activity.jsonObject.optJSONObject("user").toString()
                    activity.updateUser(user)
                }
                val desc = activity.jsonObject.optString("description")
                val status = activity.jsonObject.optString("status")
                activity.showTransferStatus(desc, status)
            } else {
                activity.jsonArray = JSONArray(data)
                // Each element overwrites jsonObject, so after the loop it holds the last result.
                for (i in 0..(activity.jsonArray.length() - 1)) {
                    activity.jsonObject = activity.jsonArray.optJSONObject(i)
                    if (activity.jsonObject.has("user") && !activity.jsonObject.isNull("user")) {
                        val user = activity.jsonObject.optJSONObject("user").toString()
                        activity.updateUser(user)
                    }
                    val desc = activity.jsonObject.optString("description")
                    val status = activity.jsonObject.optString("status")
                    activity.showTransferStatus(desc, status)
                }
            } } catch (e: JSONException) { activity.showTransferStatus(data, "") }
        } else if (action == "verify") {
            // A body that is no JSON shows nothing, as on an error.
            val response = try { JSONObject(data) } catch (e: JSONException) { return }
            // Any status other than "failure" or "pending", including a missing one, gets the
            // success icon.
            val icon = if (response.optString("status") == "failure") R.drawable.ic_error
            else if (response.optString("status") == "pending") R.drawable.ic_warning
            else R.drawable.ic_success
            activity.showDialog(
                cancelable = true,
                message = response.optString("description") +
                        "\nName:${response.optString("bene_name")}" +
                        "\nTxnId:${response.optString("txnid")}",
                icon = icon,
                callback = EmptyAction
            )
            if (response.has("user") && !response.isNull("user")) {
                val user = response.optJSONObject("user").toString()
                Auth.companion.saveUser(user)
                // The balance is sent as a whole number, so "1234.75" becomes "1234". If Auth.user
                // or its balance is null, the extra is the string "null".
                val intent = Intent("balance").putExtra(
                    "balance",
                    Auth.companion.getUser()?.balance?.toFloat()?.toInt().toString()
                )
                activity.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
            }
        }
    }
}
