/*
 * Runs when the adapter wants more rows: it either asks for the next page or shows a toast that
 * loading is complete. Before the request it appends a placeholder Recharge, which
 * TransactionsResponseListener removes when the reply or error arrives.
 */
package com.galrelix.ezlanka.deposit.history

import android.widget.EditText
import android.widget.Toast
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.recharge.LoadMoreListener
import com.galrelix.ezlanka.recharge.Recharge

class LoadMoreHandler(private val adapter: RechargeAdapter, private val fragment: FundHistoryFragment) : LoadMoreListener {
    override fun onLoadMore() {
        // Example: total 25, 10 rows and page 2 give 10 < 25 and 1 < 2, so a request is sent.
        if( fragment.transactions.size < fragment.total && fragment.totalPages < fragment.page) {
            fragment.transactions.add(Recharge("1.0", "", "", "", "", "", "", "", "", fragment.isTransfer))
            adapter.notifyItemInserted(fragment.transactions.size - 1)
            // userFilter false makes the reply append instead of clearing, and removes the
            // placeholder.
            fragment.run { fetchData("fund/$url?from=${view!!.findViewById<EditText>(R.id.from).text}&to=${view!!.findViewById<EditText>(R.id.to).text}&page=$page", "rh", false) }
        }else
            Toast.makeText(fragment.context, "Loading data completed",Toast.LENGTH_SHORT).show()
    }
}
