/*
 * Shows a filterable, paged list of recharge history with summary tiles. onViewCreated sets up the
 * status and service spinners, the list and the click listeners, then loads the first page.
 * fetchHistory sends a GET request, and HistoryResponseListener writes back total, currentPage,
 * the user lists and the tiles, then calls populateEntries to fill the adapter. The query helpers
 * read widgets from the view, so they need the view to exist when called.
 */
package com.galrelix.ezlanka.recharge

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray

class RechargeHistoryFragment : Fragment() {

    /**
     * total is the row count reported by the server across all pages.
     */
    var total : Int = 0
    /**
     * currentPage is the next page to request. It stays 1 until a reply names a next page, and
     * PaginationListener treats 1 as "no more pages".
     */
    var currentPage : Int = 1
    val startPage : Int = 1
    /**
     * progress is assigned on every fetchHistory call and dismissed by HistoryResponseListener.
     * Reading it before the first fetch throws.
     */
    lateinit var progress: Dialog

    var historyAdapter: RechargeAdapter? = null
    /**
     * listenerAttached makes sure only one PaginationListener is ever attached to the adapter.
     */
    private var listenerAttached : Boolean = false
    /**
     * The adapter shares this list. A first load replaces it with a new list, and populateEntries
     * then hands that list back to the adapter.
     */
    var entries: ArrayList<RechargeEntry> = ArrayList()
    /**
     * userIds lines up index by index with userNames and with the user spinner's positions.
     */
    var userIds: ArrayList<String> = ArrayList()
    var userNames: ArrayList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Position 0 is a placeholder, so getStatusFilter sends an empty status for it and the
        // label text for any other choice.
        val adapter1 = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listOf("-STATUS-", "SUCCESS", "PENDING", "FAILURE", "REFUNDED"))
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        view!!.findViewById<Spinner>(R.id.status).adapter = adapter1

        val adapter2 = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listOf("-SERVICE-", "RECHARGE"))
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        view!!.findViewById<Spinner>(R.id.service).adapter = adapter2

        val viewManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.rhistory_rv).layoutManager = viewManager

        view!!.findViewById<EditText>(R.id.from).setOnClickListener(FromClickListener(this))
        view!!.findViewById<EditText>(R.id.to).setOnClickListener(ToClickListener(this))
        view!!.findViewById<Button>(R.id.filter).setOnClickListener(FilterClickListener(this))

        // The first load passes showLoader as true, which shows the tiles and builds a fresh list.
        fetchHistory("" + getServicePath(), "rh", true)

    }

    fun showDatePicker(target: EditText) {
        // The picker opens at today's date.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
                activity, DatePickerListener(target), year, month, day)
        datePickerDialog.show()
    }

    fun getServicePath() : String {
        var url = "mt/history";
        // The spinner only has positions 0 and 1, which both fail this check, so every item shown
        // yields "transaction/rechargehistory".
        if (view!!.findViewById<Spinner>(R.id.service).selectedItemPosition != 0 && view!!.findViewById<Spinner>(R.id.service).selectedItemPosition != 1)
            url = "mt/history";
        else
            url = "transaction/rechargehistory";
        return url;
    }

    fun getStatusFilter() : String {
        var filter = "";
        if (view!!.findViewById<Spinner>(R.id.status).selectedItemPosition != 0)
            filter = view!!.findViewById<Spinner>(R.id.status).selectedItem.toString();
        return filter;
    }

    fun getMobileNumber() : String {
        return view!!.findViewById<EditText>(R.id.mobile).text.toString()
    }

    fun fetchHistory(url : String, key : String, showLoader : Boolean = true) {
        // Any request still in flight is cancelled before the new one starts.
        AndroidNetworking.cancelAll();

        // The !! throws if context is null at call time.
        progress = context?.let {
            com.awesome.dialog.ProgressDialog(it)
                    .setColor(ContextCompat.getColor(it, R.color.primary))
                    .setTitle("Getting Data...")
                    .show()
        }!!

        // The token header comes from the stored user. The listener gets the key and showLoader so
        // it can tell a first load from a load-more.
        AndroidNetworking
                .get("https://backend.example/api/" + url)
                .addHeaders("token", Auth.companion.getUser()?.token)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(HistoryResponseListener(this, key, showLoader))


    }

    fun populateEntries(data: JSONArray) {
        // An empty array skips the loop and adds no rows.
        for ( i in 0..(data.length() - 1)) {
            val history = data.optJSONObject(i)
            val number = history.optString("number")
            val transaction_id = history.optString("transaction_id")
            val amount = history.optString("amount")
            val previous_balance = history.optString("previous_balance")
            val after_balance = history.optString("after_balance")
            val brand_previous_balance = history.optString("brand_previous_balance")
            val brand_after_balance = history.optString("brand_after_balance")
            val operator_transaction_id = history.optString("operator_transaction_id")
            val status = history.optString("status")
            val created_at = history.optString("created_at")
            val operator = history.optString("operator")
            val service = history.optString("service")
            val actual_amount = history.optString("actual_amount")
            val brand_actual_cost = history.optString("brand_actual_cost")

            // The fourteen fields are passed in constructor order, with absent keys read as empty
            // strings.
            entries.add(RechargeEntry(number, transaction_id, amount, previous_balance, after_balance, brand_previous_balance, brand_after_balance, operator_transaction_id, status, created_at, operator, service, actual_amount, brand_actual_cost))


        }

        // One adapter is built, on the first call (it alone has the load-more listener); later calls hand it the current entries list.
        historyAdapter = historyAdapter ?: RechargeAdapter(view!!.findViewById<RecyclerView>(R.id.rhistory_rv), entries)
        // This has to be reassigned on every call because a first load replaces the entries
        // object.
        historyAdapter!!.recharges = entries
        // Attached again (back at the top) only when entries holds just this reply; an appended page keeps the list where it was.
        if (entries.size == data.length()) view!!.findViewById<RecyclerView>(R.id.rhistory_rv).adapter = historyAdapter;



        historyAdapter?.notifyDataSetChanged();
        // setLoaded lets the adapter raise onLoadMore again once the new rows are in.
        historyAdapter?.setLoaded();


        // This check stops a second PaginationListener from being attached on later calls.
        if (!listenerAttached) {
            listenerAttached = true;
            historyAdapter?.let { it.setOnLoadMoreListener(PaginationListener(it, this)) };
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
