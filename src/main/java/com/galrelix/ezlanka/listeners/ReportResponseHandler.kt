/*
 * Handles the reply to a report fetch. It always dismisses the progress dialog first, then stops
 * if the fragment's view is gone. On success it reads the history object, stores the total and the
 * next page number, and either replaces or extends the shared reports list. It then refreshes the
 * adapter and toggles the empty-state view. A reply flagged as an error shows its message in a
 * warning dialog. A network failure is only logged.
 */
package com.galrelix.ezlanka.listeners

import com.galrelix.ezlanka.network.requireView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.galrelix.ezlanka.R
import org.json.JSONObject
import android.support.v4.content.ContextCompat
import com.awesome.dialog.MessageDialog

class ReportResponseHandler(
        private val fragment: ReportFragment,
        private val requestType: String,
        private val reset: Boolean
) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject) {
        // Dismissed before the view check so the dialog closes even when the screen is gone.
        fragment.progress.dismiss()
        // The user has left the screen: nothing more to show.
        if (fragment.view == null) return
        Log.w("LOGIN", "$response")
        // Only the "report" type is handled; any other type just closes the dialog.
        when (requestType) {
            "report" -> {
                if (!response.optBoolean("error", false)) {

                    fragment.total = response.optJSONObject("history").optInt("total")
                    // the page number is the digits that end next_page_url
                    if (response.optJSONObject("history").optString("next_page_url", "") != "null")
                        fragment.page = response.optJSONObject("history")
                            .optString("next_page_url", "")?.takeLastWhile { it.isDigit() }!!.toInt()
                    else
                        fragment.page = 0
                    Log.w("NEXT", "${fragment.page} ")
                    // A reset starts an empty list so the first page replaces, rather than
                    // extends, the old results.
                    if (reset)
                        fragment.reports = arrayListOf()
                    // Cleared before the list is updated, so the scroll listener can request the
                    // next page again.
                    fragment.loading = false
                    // Gson parses history.data into PaymentRequest objects, which are appended to
                    // the list the adapter already reads.
                    fragment.reports.addAll(
                        Gson().fromJson(
                            response.optJSONObject("history")
                                ?.optJSONArray("data").toString(), Array<PaymentRequest>::class.java
                        ).toList()
                    )

                    // A reset builds a new adapter over the new list and attaches it to the
                    // RecyclerView; a further page keeps both, so the list stays where it was.
                    if (reset) fragment.adapter =
                        ReportAdapter(fragment, fragment.reports)

                    if (reset) fragment.requireView().findViewById<RecyclerView>(R.id.dmr_rv).adapter =
                        fragment.adapter
                    fragment.adapter.notifyDataSetChanged()

                    Log.w("DUMP", "${fragment.reports}")
                    // The empty-state view is shown only when no rows exist after this page is
                    // added.
                    if (fragment.reports.isNotEmpty()) {
                        fragment.requireView().findViewById<LinearLayoutCompat>(R.id.empty).visibility =
                                View.GONE
                    } else {
                        fragment.requireView().findViewById<LinearLayoutCompat>(R.id.empty).visibility =

                                View.VISIBLE
                    }


                } else {
                    // Shown when the server sets error to true; the list and paging state are left
                    // unchanged.
                    MessageDialog(fragment.context!!).setColor( ContextCompat.getColor(fragment.context!!,
                            R.color.color_orange))
                            .setIcon(R.drawable.ic_warning)
                            .setTitle("Warning...!")
                            .setPositiveButton("Ok", OkClickListener())
                            .setMessage(response.optString("message"))
                            .show()
                }
            }

          }


    }

    override fun onError(e: ANError?) {
        // The dialog is closed and the error detail and body are logged to Crashlytics; nothing is
        // shown to the user.
        fragment.progress.dismiss()
        Crashlytics.log("${e?.errorDetail}\n${e?.errorBody}")
    }
}
