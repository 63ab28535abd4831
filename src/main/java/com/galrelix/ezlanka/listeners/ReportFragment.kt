/*
 * Shows a date-filtered, paged list of payment requests and lets the user accept or reject them.
 * Once the view is created, it wires the date fields, the list's scroll listener and the filter
 * button, then clicks the filter to load page one. Listeners set progress and loading before each
 * request. ReportResponseHandler fills reports, page and adapter. Its fields are public so those
 * listeners and handlers can read and write this shared paging state.
 */
package com.galrelix.ezlanka.listeners

import com.galrelix.ezlanka.network.requireView
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder
import java.util.Calendar

class ReportFragment : Fragment() {
    /**
     * Set by each listener before a request and dismissed by the response handlers; reading it
     * before the first assignment throws.
     */
    lateinit var progress: Dialog
    /**
     * Written by PaginationScrollListener on every scroll.
     */
    var itemCount: Int = 0
    var lastVisible: Int = 0
    /**
     * True from the moment a fetch starts until a successful report response clears it; while
     * true, scrolling starts no new load.
     */
    var loading: Boolean = false
        set(value) {
            field = value
        }
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    var threshold = 4
    /**
     * Holds history.total from the latest successful report response.
     */
    var total: Int = 0
    /**
     * The next page to request for a scroll load; 0 means the server reported no next page.
     */
    var page: Int = 1

    /**
     * Created fresh by a reset response and shared with the adapter, so it must exist before any
     * scroll load appends to it.
     */
    lateinit var reports: ArrayList<PaymentRequest>



    lateinit var adapter: ReportAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_report, container, false)
    }

    /**
     * Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the picker opens on
     * today; the chosen date goes to ReportDateSetListener with the target field.
     */
    fun showDatePicker(target: EditText) {
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(requireContext(), ReportDateSetListener(target), year, month, day).show()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatEditText>(R.id.from).setOnClickListener(
            FromDateClickListener(
                this
            )
        )
        requireView().findViewById<AppCompatEditText>(R.id.to).setOnClickListener(
            ToDateClickListener(
                this
            )
        )
        requireView().findViewById<RecyclerView>(R.id.dmr_rv).layoutManager =
            LinearLayoutManager(context)
        // Read back from the RecyclerView, so it is the same manager the scroll listener measures.
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.dmr_rv)
            .layoutManager as LinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.dmr_rv).addOnScrollListener(
            PaginationScrollListener(
                this,
                layoutManager
            )
        )
        requireView().findViewById<AppCompatButton>(R.id.filter).setOnClickListener(
            FilterClickListener(
                this
            )
        )
        // This runs the filter listener by code, so the first load shows a progress dialog and
        // resets the list like a manual filter.
        requireView().findViewById<AppCompatButton>(R.id.filter).performClick()

    }

    /**
     * Posts the request id and new status with the user's token; StatusUpdateResponseHandler,
     * tagged "update", handles the reply.
     */
    fun updateStatus(id: String, status: String) {
        AndroidNetworking.post("https://payments.example/api/" + "fund/request/update")
            .addBodyParameter(ParamsBuilder.buildParams(arrayListOf("id", "status"), arrayListOf(id, status)))
            .setPriority(Priority.HIGH)
            .addHeaders("token", Auth.companion.getUser()?.token)
            .build()
            .getAsJSONObject(
                StatusUpdateResponseHandler(
                    this,
                    "update"
                )
            )
    }

    /**
     * The from and to field texts are put directly into the query string. A reset asks for page 1;
     * otherwise the stored page is used, so page = 3 yields "&page=3".
     */
    fun fetchReports(reset: Boolean) {
        AndroidNetworking.get("https://payments.example/api/" + "fund/request/get?from=" + requireView().findViewById<EditText>(R.id.from).text + "&to=" + requireView().findViewById<EditText>(R.id.to).text + "&page=" + (if (reset) 1 else page))
            .setPriority(Priority.HIGH)
            .addHeaders("token", Auth.companion.getUser()?.token)
            .build()
            .getAsJSONObject(
                ReportResponseHandler(
                    this,
                    "report",
                    reset
                )
            )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
