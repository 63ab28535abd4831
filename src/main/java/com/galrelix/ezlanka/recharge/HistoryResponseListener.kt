/*
 * Handles the JSON reply to a request sent by the fragment's fetchHistory and writes the results
 * back into the fragment's screen and lists. A successful first load (showLoader true) rebuilds
 * the user spinner, shows the summary tiles and replaces entries; a load-more reply only appends.
 * Every successful reply refreshes the amount and count tiles, total and currentPage, then hands
 * the page's rows to populateEntries. A reply with an "error" key shows a warning dialog whose Ok
 * button goes through LoginRedirectListener.
 */
package com.galrelix.ezlanka.recharge

import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R

import java.util.ArrayList

import org.json.JSONObject

/**
 * Only requestKey "rh" is processed. Any other key still dismisses the dialog and drops the
 * placeholder row.
 */
class HistoryResponseListener(val fragment : RechargeHistoryFragment, private val requestKey : String, private val showLoader : Boolean) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        // The progress dialog that fetchHistory opened is closed before anything else, so it also
        // closes when the view is gone.
        fragment.progress.dismiss()
        // The user has left the screen: nothing more to show.
        if (fragment.view == null) return
        Log.w("RHr", response.toString())
        // After a load-more request (showLoader false) the last row is the placeholder; it goes
        // before "error" is checked, so it goes in every case.
        if (!showLoader && fragment.entries.size > 0) {
            // drop the loading placeholder row
            fragment.entries.removeAt(fragment.entries.size - 1)
            // The index passed is the old last position, which equals the new size after removeAt:
            // with 11 rows, row 10 is removed and 10 is reported.
            fragment.historyAdapter?.notifyItemRemoved(fragment.entries.size)
        }
        when (requestKey) {
            "rh" -> {
                if (!response!!.has("error")) {
                    if (showLoader) {
                        // New lists are built here so users from an earlier reply don't build up.
                        // Index 0 is "-USER-" with an empty id, so each spinner position matches
                        // the same index in userIds.
                        fragment.userNames = ArrayList<String>()
                        fragment.userIds = ArrayList<String>()
                        fragment.userNames.add("-USER-")
                        fragment.userIds.add("")

                        if (!response!!.isNull("users")) {
                            // Each user's name and id are added as a pair, which keeps the two
                            // lists the same length.
                            for (i in 0..response!!.optJSONArray("users").length() - 1) {
                                var point = response!!.optJSONArray("users").optJSONObject(i);

                                fragment.userNames.add(point.optString("name"));
                                fragment.userIds.add(point.optString("id"));
                            }
                        }
                        // The user spinner is given a fresh adapter over userNames on every first
                        // load.
                        val adapter1 = ArrayAdapter<String>(fragment.context, android.R.layout.simple_spinner_item, fragment.userNames)
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        fragment.view!!.findViewById<Spinner>(R.id.user).adapter = adapter1

                        fragment.view!!.findViewById<LinearLayout>(R.id.tile1).visibility = View.VISIBLE;
                        fragment.view!!.findViewById<LinearLayout>(R.id.tile2).visibility = View.VISIBLE;

                    }





                    // Amounts come in as strings and toFloat().toInt() drops the fraction, so
                    // "1250.75" shows as "Rs 1250". A value that isn't a number makes toFloat
                    // throw NumberFormatException.
                    fragment.view!!.findViewById<TextView>(R.id.success).text = "Rs " + response!!.optString("success").toFloat().toInt();
                    fragment.view!!.findViewById<TextView>(R.id.pending).text = "Rs " + response!!.optString("pending").toFloat().toInt();
                    fragment.view!!.findViewById<TextView>(R.id.failure).text = "Rs " + response!!.optString("failure").toFloat().toInt();
                    fragment.view!!.findViewById<TextView>(R.id.refunded).text = "Rs " + response!!.optString("refunded").toFloat().toInt();

                    // The counts are shown exactly as sent, with no parsing.
                    fragment.view!!.findViewById<TextView>(R.id.pending_count).text = "pending * " + response!!.optString("pending_count");
                    fragment.view!!.findViewById<TextView>(R.id.success_count).text = "success * " + response!!.optString("success_count");
                    fragment.view!!.findViewById<TextView>(R.id.failure_count).text = "failure * " + response!!.optString("failure_count");
                    fragment.view!!.findViewById<TextView>(R.id.refunded_count).text = "refunded * " + response!!.optString("refunded_count");



                    // PaginationListener compares total with entries.size to decide whether more
                    // rows remain.
                    fragment.total = response.optJSONObject("RechargeHistory").optInt("total")

                    // optString returns the text "null" for a JSON null, so on the last page
                    // currentPage keeps its value.
                    if(response.optJSONObject("RechargeHistory").optString("next_page_url", "") != "null") {
                        // The first character is dropped and the rest must be a whole number: "p3"
                        // becomes "3", which sets currentPage to 3.
                        val nextPage = response.optJSONObject("RechargeHistory").optString("next_page_url", "").drop(1)
                        fragment.currentPage = nextPage.toInt()
                    }

                    // populateEntries only appends, so a first load starts from an empty list. A
                    // load-more reply adds its rows after the existing ones.
                    if (showLoader) {
                        fragment.entries = ArrayList<RechargeEntry>()
                    }
                    val activityArray = response.optJSONObject("RechargeHistory").optJSONArray("data")
                    fragment.populateEntries(activityArray)
                } else {
                    fragment.context?.let {
                        // Ok passes this listener and the reply to LoginRedirectListener, which
                        // clears the session and opens the login screen.
                        com.awesome.dialog.MessageDialog(it)
                                .setColor(ContextCompat.getColor(it, R.color.color_orange))
                                .setIcon(R.drawable.ic_warning)
                                .setTitle("Warning...!")
                                .setPositiveButton("Ok",  LoginRedirectListener(this, response!!))
                                .setMessage(response!!.optString("message"))
                                .show()
                    }!!
                }
            }
            else -> {

            }
        }
    }

    /**
     * Hides the summary tiles. entries is left as it was, but for a failed load-more's placeholder.
     */
    override fun onError(anError: ANError?) {
        // handle error
        fragment.view?.findViewById<LinearLayout>(R.id.tile1)?.visibility = View.GONE;
        // The safe calls make hiding the tiles do nothing once the view is gone.
        fragment.view?.findViewById<LinearLayout>(R.id.tile2)?.visibility = View.GONE;
        fragment.progress.dismiss()
        // Logs the error detail and body.
        Log.w("RHe", anError?.errorDetail + "\n" + anError?.errorBody);
        // A failed load-more drops its placeholder row and says so (while the screen is shown).
        if (!showLoader && fragment.view != null && fragment.entries.size > 0) {
            fragment.entries.removeAt(fragment.entries.size - 1)
            // The same index rule as in onResponse applies here: the removed position equals the
            // new size.
            fragment.historyAdapter?.notifyItemRemoved(fragment.entries.size)
            Toast.makeText(fragment.context, "Loading data failed", Toast.LENGTH_SHORT).show()
        }
    }
}
