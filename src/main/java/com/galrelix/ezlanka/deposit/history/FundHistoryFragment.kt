/*
 * Shows a paged list of fund transactions from a web API, with from/to date filters and, for
 * transfers, a user spinner. onViewCreated reads the url and transfer flag from the arguments,
 * wires the date fields and the filter button, and makes the first request. fetchData shows a
 * progress dialog and sends a GET whose JSON reply goes to TransactionsResponseListener, which
 * sets total and page and calls loadTransactions to fill transactions. The listeners read and
 * write this fragment's public fields directly. The adapter is built once over the same list, and
 * its LoadMoreHandler asks for more pages into it.
 */
package com.galrelix.ezlanka.deposit.history

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.recharge.Recharge
import org.json.JSONArray
import java.util.Calendar

@Suppress("PLUGIN_WARNING")
class FundHistoryFragment : Fragment() {

    /**
     * Replaced on every fetchData call and dismissed by TransactionsResponseListener, so it must
     * be set before any reply arrives.
     */
    lateinit var progress: Dialog
        private set

    /**
     * Taken from the reply's transactions.total; LoadMoreHandler stops once the list reaches it.
     */
    var total     : Int                           = 0
    /**
     * Parsed from next_page_url and sent as the page parameter of the next load-more request.
     */
    var page      : Int                           = 1
    /**
     * The setter is private and this class never assigns it, so it stays 1 and LoadMoreHandler
     * loads more only while page is 2 or higher.
     */
    var totalPages: Int                           = 1
        private set
    /**
     * Created on the first loadTransactions and reused afterwards.
     */
    var adapter           : RechargeAdapter?              = null
        private set

    /**
     * Backs the adapter; LoadMoreHandler appends a placeholder row that the response listener
     * removes.
     */
    var transactions: ArrayList<Recharge> = ArrayList()

    /**
     * Parallel to userNames: spinner position i has id userIds[i], with position 0 as the "-USER-"
     * entry and an empty id.
     */
    var userIds       : ArrayList<String> = ArrayList()
    var userNames     : ArrayList<String> = ArrayList()

    /**
     * Stamped on every Recharge and decides whether fresh loads rebuild the user spinner.
     */
    var isTransfer: Boolean = false
        private set
    /**
     * Path segment after "fund/" in every request; it must come from the arguments before the
     * first fetchData.
     */
    lateinit var url       : String
        private set

    /**
     * Makes sure the load-more listener is attached only once.
     */
    private var    loaded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_fh, group, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, url stays unset and the fetchData call below throws.
        arguments?.run {
            url         = this.getString("url")
            isTransfer  = this.getBoolean("transfer")
        }
        this.view!!.findViewById<RecyclerView>(R.id.fhistory_rv).apply { layoutManager   = LinearLayoutManager(this@FundHistoryFragment.context, OrientationHelper.VERTICAL, false)                }
        this.view!!.findViewById<EditText>(R.id.from  ).apply { setOnClickListener(FromClickListener(this@FundHistoryFragment))                  }
        this.view!!.findViewById<EditText>(R.id.to    ).apply { setOnClickListener(ToClickListener(this@FundHistoryFragment))                    }
        this.view!!.findViewById<Button>(R.id.filter  ).apply { setOnClickListener(FilterClickListener(this@FundHistoryFragment))                }
        // The first load uses userFilter true, so the list starts empty and the user spinner is
        // filled.
        fetchData("fund/$url", "rh", true)
    }

    /**
     * Opens the picker at today's date; DatePickedListener writes the choice into target.
     */
    fun showDatePicker(target: EditText) {
        val c = Calendar.getInstance()
        val year  = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day   = c[Calendar.DAY_OF_MONTH]
        DatePickerDialog(activity, DatePickedListener(target), year, month, day).show()
    }

    /**
     * key picks the branch in TransactionsResponseListener ("rh" is the only one it handles).
     * userFilter true replaces the list, false appends a page.
     */
    fun fetchData(url: String, key: String, userFilter: Boolean = true) {
        // Cancels pending requests first so an older filter's reply does not land on this one.
        AndroidNetworking.cancelAll()
        // Show progress dialog
        progress = context?.run { ProgressDialog(this).setColor(ContextCompat.getColor(this, R.color.primary)).setTitle("Getting Data...").show() }!!
        // Hit API
        AndroidNetworking.get("https://shop.example/api/$url")
                .addHeaders("token", Auth.companion.getUser()?.token)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(TransactionsResponseListener(this, key, userFilter))
    }

    /**
     * Appends to transactions; fields missing from an entry become empty strings through
     * optString. The one adapter is bound again (back at the top) when transactions holds just this
     * reply; an appended page keeps the list where it was.
     */
    fun loadTransactions(data: JSONArray) {
        // An entry that is not an object makes optJSONObject return null, and optString on it then
        // throws.
        for (i in 0 until data.length()) {
            val tmp = data.optJSONObject(i)
            transactions.add(Recharge(
                    tmp.optString("transaction_id"),
                    tmp.optString("amount"),
                    tmp.optString("previous_balance"),
                    tmp.optString("after_balance"),
                    tmp.optString("status"),
                    tmp.optString("created_at"),
                    tmp.optString("description"),
                    tmp.optString("received_from"),
                    tmp.optString("user"),
                    isTransfer))
        }
        // The adapter shares the transactions list, so rows added later show through it.
        adapter = (adapter ?: RechargeAdapter(view!!.findViewById(R.id.fhistory_rv), transactions)).apply {
            // Only the adapter assignment is inside the if; notifyDataSetChanged and setLoaded run
            // on every call. For example, a first reply of 10 rows binds the adapter, and a next
            // page of 10 (size 20) does not.
            if (transactions.size == data.length()) this@FundHistoryFragment.view!!.findViewById<RecyclerView>(R.id.fhistory_rv).adapter = this; notifyDataSetChanged(); setLoaded()
        }
        if(!loaded) {
            loaded = true
            adapter?.setOnLoadMoreListener(LoadMoreHandler(adapter!!, this))
        }
    }
}
