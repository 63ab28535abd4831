/*
 * Handles the JSON reply of each request made by FundHistoryFragment.fetchData. It closes the
 * progress dialog, drops the load-more placeholder when userFilter is false, and for a reply
 * without "error" rebuilds the user spinner on fresh transfer loads, updates total and page, and
 * passes the data array to loadTransactions. A reply with "error" shows its message in a warning
 * whose button sends the user to login. It works on the fragment's public state directly, so
 * fetchData must have set progress first.
 */
package com.galrelix.ezlanka.deposit.history

import android.support.v4.content.ContextCompat
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import org.json.JSONObject

class TransactionsResponseListener(val fragment: FundHistoryFragment, private val key: String, private val userFilter: Boolean) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject) {
        // Dismissed before the view check, so the dialog closes even after the user has left.
        fragment.progress.dismiss()
        // The user has left the screen: nothing more to show.
        if (fragment.view == null) return
        // After a load-more request (userFilter false) the last entry is the placeholder row
        // LoadMoreHandler appended, and it is removed. The new size equals its old index.
        if(!userFilter && fragment.transactions.size > 0) {
            fragment.transactions.removeAt(fragment.transactions.size - 1)
            fragment.adapter?.notifyItemRemoved(fragment.transactions.size)
        }
        // Only "rh" is handled; any other key does nothing after the placeholder step.
        when (key) {
            "rh" -> if (!response.has("error")) {
                // The user spinner is rebuilt only on fresh loads of transfer history, not on
                // appended pages.
                if(userFilter && fragment.isTransfer) {
                    fragment.run {
                        userNames = ArrayList()
                        userIds = ArrayList()

                        // The placeholder entry keeps both lists the same length, so spinner
                        // positions match ids.
                        userNames.add("-USER-")
                        userIds.add("")
                        // The reply must carry a "users" array here, or optJSONArray gives null.
                        for (i in 0 until response.optJSONArray("users").length()) {
                            val user = response.optJSONArray("users").optJSONObject(i)
                            userNames.add(user.optString("name"))
                            userIds.add(user.optString("id"))
                        }

                        ArrayAdapter(context, android.R.layout.simple_spinner_item, userNames).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }.run {
                            fragment.view!!.findViewById<Spinner>(R.id.user).adapter = this
                        }
                    }
                }
                fragment.run {
                    // A missing total reads as 0, which makes LoadMoreHandler stop.
                    total = response.optJSONObject("transactions").optInt("total")
                    // A JSON null comes back as the text "null" and leaves page unchanged.
                    // Otherwise the first character is dropped and the rest is parsed, so "p4"
                    // gives page 4.
                    response.optJSONObject("transactions").optString("next_page_url", "").also { if (it != "null") page = Integer.parseInt(it.drop(1)) }
                    // Fresh loads clear the list so the reply replaces it; pages append.
                    if(userFilter) transactions.clear()
                    loadTransactions(response.optJSONObject("transactions").optJSONArray("data"))
                }
            } else {
                // The message comes from the reply, and the Ok button logs the user out through
                // LoginRedirectListener.
                fragment.context?.run { MessageDialog(this).setColor(ContextCompat.getColor(this, R.color.color_orange)).setIcon(R.drawable.ic_warning).setTitle("Warning...!").setPositiveButton("Ok", LoginRedirectListener(this@TransactionsResponseListener, response)).setMessage(response.optString("message")).show() }!!
            }
        }
    }

    override fun onError(e: ANError) {
        // A failed fresh load only closes the dialog; the old list stays.
        fragment.progress.dismiss()
        // A failed load-more drops its placeholder row and says so (while the screen is shown).
        if(!userFilter && fragment.view != null && fragment.transactions.size > 0) {
            fragment.transactions.removeAt(fragment.transactions.size - 1)
            fragment.adapter?.notifyItemRemoved(fragment.transactions.size)
            Toast.makeText(fragment.context, "Loading data failed", Toast.LENGTH_SHORT).show()
        }
    }
}
