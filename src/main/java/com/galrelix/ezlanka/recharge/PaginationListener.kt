/*
 * Runs when the adapter asks for more rows. If another page remains, it adds a placeholder row and
 * fetches that page without the full-screen reload. Otherwise it shows a toast saying loading is
 * complete.
 */
package com.galrelix.ezlanka.recharge

import android.widget.EditText
import android.widget.Toast

import com.galrelix.ezlanka.R

class PaginationListener(private val adapter: RechargeAdapter, private val fragment: RechargeHistoryFragment) : LoadMoreListener {

    override fun onLoadMore() {
        // More pages are fetched only while there are fewer rows than total and a reply's
        // next_page_url has moved currentPage past startPage.
        if (fragment.entries.size < fragment.total && fragment.startPage < fragment.currentPage) {
            // This row is the placeholder that HistoryResponseListener removes when the reply or
            // error arrives.
            fragment.entries.add(RechargeEntry("1.0", "", "", "", "", "", "", "", "", "", "", "", "", ""))
            adapter!!.notifyItemInserted(fragment!!.entries.size - 1);

            // Passing showLoader as false makes the reply append to entries rather than replace
            // them.
            fragment.fetchHistory(fragment.getServicePath() + "?from=" + fragment.view!!.findViewById<EditText>(R.id.from).text.toString() + "&to=" + fragment.view!!.findViewById<EditText>(R.id.to).text + "&page=" + fragment.currentPage + "&status=" + fragment.getStatusFilter() + "&number=" + fragment.getMobileNumber(), "rh", false)
        }
        else
            Toast.makeText(fragment.context, "Loading data completed", Toast.LENGTH_SHORT).show();
    }
}
