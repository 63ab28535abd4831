/*
 * Binds payment requests to list rows. Each row's status code and mode code become labels, and the
 * text fields are copied from the request. Accept and reject buttons are wired only for pending
 * requests from other users. The list it reads is the same object as the fragment's reports, so
 * items the response handler appends appear after notifyDataSetChanged. Each holder keeps this
 * adapter, and the row listeners reach the fragment through it.
 */
package com.galrelix.ezlanka.listeners

import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth

class ReportAdapter(
    val fragment: ReportFragment,
    private val reports: ArrayList<PaymentRequest>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds ReportViewHolder.
        val dmviewHolder = holder as ReportViewHolder
        val report = reports[position]
        val view = dmviewHolder.itemView
        var status = ""
        // Codes not listed here, for example 2, leave the status label empty.
        when (report.status) {
            0 -> status = "PENDING"
            1 -> status = "APPROVED"
            3 -> status = "DECLINED"
        }
        view.findViewById<AppCompatTextView>(R.id.report_status).text = status
        view.findViewById<AppCompatTextView>(R.id.report_amount).text = report.amount
        view.findViewById<AppCompatTextView>(R.id.report_ref_id).text = "Bank Ref:" + report.refId
        view.findViewById<AppCompatTextView>(R.id.report_time).text = report.createdAt
        view.findViewById<AppCompatTextView>(R.id.report_time2).text = report.updatedAt
        view.findViewById<AppCompatTextView>(R.id.report_user).text = report.userName

        var mode = ""
        // Any mode outside 1 to 5 shows an empty bank label.
        when (report.mode) {
            1 -> mode = "-TFT"
            2 -> mode = "-NEFT"
            3 -> mode = "-EzCash"
            4 -> mode = "-MCash"
            5 -> mode = "-Cash Deposit"
        }
        view.findViewById<AppCompatTextView>(R.id.report_bank).text = mode
        view.findViewById<AppCompatTextView>(R.id.report_message).text = report.message
        Log.w(
            "ASAS",
            "${Auth.companion.getUser()?.userId} ${report.user} ${report.status == 0}"
        )
        // userId is text, so report.user is turned into a string before comparing. A request from
        // the signed-in user gets no accept or reject controls (hidden first, as the row may be
        // reused from a pending one).
        view.findViewById<RelativeLayout>(R.id.updation_wrapper).visibility = View.GONE
        if (Auth.companion.getUser()?.userId == report.user.toString()) {

        } else {
            // Only status 0 (PENDING) rows get the controls. Listeners are rebuilt on each bind,
            // so a reused row acts on its current report, not an earlier one.
            if (report.status == 0) {
                Log.w("asa", "1212")
                view.findViewById<RelativeLayout>(R.id.updation_wrapper).visibility = View.VISIBLE

                view.findViewById<FloatingActionButton>(R.id.report_accept).setOnClickListener(
                    AcceptClickListener(
                        view,
                        dmviewHolder,
                        report
                    )
                )
                view.findViewById<FloatingActionButton>(R.id.report_reject).setOnClickListener(
                    RejectClickListener(
                        view,
                        dmviewHolder,
                        report
                    )
                )
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.payment_item, parent, false)

        return ReportViewHolder(
            this,
            view
        )
    }

    override fun getItemCount(): Int {
        // Counts the shared list, so pages appended to fragment.reports are counted without
        // rebuilding the adapter.
        return reports.size
    }

}
