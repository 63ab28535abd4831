/*
 * Shows a customer's beneficiary screen: onCreate copies the customer's mobile, id, name, limit
 * and token from the arguments, and onViewCreated sets up the list, the bank autocomplete and the
 * add button, then starts a bank search. Every server call goes through postRequest. It runs a
 * callback first, usually a progress dialog, then hands the JSON response to ApiResponseListener
 * tagged with a key such as "bank_list" or "bene_list". onBankListLoaded and onBeneListLoaded
 * rebuild the autocomplete and the RecyclerView from the arrays they are given. A local broadcast
 * receiver is active only between onStart and onStop.
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.google.gson.Gson
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import com.galrelix.ezlanka.network.ParamsBuilder
import org.json.JSONArray

class BeneficiaryFragment : Fragment() {
    /**
     * Customer data filled from the arguments in onCreate; BeneficiaryReceiver reads these fields
     * to build the remit dialog's arguments.
     */
    var limit: Double = 0.0
    var mobile: String = ""
    var customerId: String = ""
    var customerName: String = ""
    /**
     * Assigned only by BeneficiaryReceiver when a "beneficiary" broadcast arrives; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var click_ben: Beneficiary
    /**
     * Only onCreate assigns it; it is sent as the "token1" body parameter, separate from the
     * header token in postRequest.
     */
    var token: String = ""
        private set
    /**
     * These two flags stop onTextChanged from starting a second bank search while one is running
     * or after the list has arrived.
     */
    private var banksLoading: Boolean = false
    private var banksLoaded: Boolean = false
    // the setter can only mark the bank list as loaded
    var isBanksLoaded: Boolean
        get() = banksLoaded
        set(value) {
            this.banksLoaded = true
        }
    // the setter can only clear the loading flag
    var isBanksLoading: Boolean
        get() = banksLoading
        set(loading) {
            this.banksLoading = false
        }

    /**
     * Replaced on every showDialog call that has a context; it stays unassigned if no dialog was
     * ever built.
     */
    private lateinit var modal: com.awesome.dialog.MessageDialog
    /**
     * Holds the most recent progress dialog from showProgressDialog.
     */
    var dialog: Dialog? = null
    private lateinit var banks: ArrayList<String>
    private lateinit var bene: ArrayList<Beneficiary>
    private lateinit var adapter : BeneficiaryAdapter

    /**
     * The keys read here are the ones newInstance writes; without arguments the fields keep their
     * defaults of "" and 0.0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            mobile = bundle.getString("c_mobile")
            customerId = bundle.getString("c_id")
            limit = bundle.getDouble("c_limit")
            customerName = bundle.getString("c_name")
            token = bundle.getString("token")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return  inflater.inflate(R.layout.fragment_bene_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = requireView().findViewById<RecyclerView>(R.id.bene_list_rv)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The mode switch's changes are handled by BeneToggleListener, which gets this fragment.
        requireView().findViewById<Switch>(R.id.bene_mode_switch).setOnCheckedChangeListener(BeneToggleListener(this))
        val nameTextView = requireView().findViewById<TextView>(R.id.cust_name)
        nameTextView.text = "Name: ${customerName}"
        val limitTextView = requireView().findViewById<TextView>(R.id.cust_limit)
        // The Double's default string form is used, so a limit of 5000 shows as "Limit: 5000.0".
        limitTextView.text = "Limit: $limit"
        val con = context
        if (con != null) {
            // A threshold of 1 makes suggestions appear after the first typed character.
            requireView().findViewById<AutoCompleteTextView>(R.id.bank).setThreshold(1)
            // Picking a suggestion writes its text into the field, which fires onTextChanged
            // again.
            requireView().findViewById<AutoCompleteTextView>(R.id.bank)
                .setOnItemClickListener { parent, view, position, id ->
                    requireView().findViewById<AutoCompleteTextView>(R.id.bank)
                        .setText(parent.getItemAtPosition(position).toString())
                }
            requireView().findViewById<AutoCompleteTextView>(R.id.bank).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {

                }

                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                    // Searches with the fixed term "i" rather than the typed text; it is skipped
                    // while a search is running, since loadBanks sets the loading flag first.
                    if (!isBanksLoaded && !isBanksLoading) {
                        loadBanks("i")
                    }
                }
            })

        }
        // The first bank search starts as soon as the view exists, so typing usually finds
        // banksLoading already true.
        loadBanks("i")
        requireView().findViewById<Button>(R.id.add_bene_button).setOnClickListener(
            ActionClickListener(
                this
            )
        )
        val button = requireView().findViewById<Button>(R.id.verify_bene_button)
        // The verify button is always hidden on this screen.
        button.visibility = View.GONE
    }


    override fun onStart() {
        super.onStart()
        val con = context
        if (con != null)
            // Registered at every start, only when a context exists. onStop() unregisters under the
            // same check, so every registration is paired with an unregistration.
            LocalBroadcastManager.getInstance(con).registerReceiver(receiver, IntentFilter("beneficiary"))
    }

    override fun onStop() {
        super.onStop()
        // Mirrors the check in onStart, so the receiver is only unregistered when it could have
        // been registered.
        if (context != null)
            LocalBroadcastManager.getInstance(context as Context).unregisterReceiver(receiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Checks run in order: name at least 3 characters, mobile 10, bank 3, account 8. The first
     * failure sets an error on that field and returns, so one error shows at a time; for example,
     * a 9-digit mobile stops there even if the account is also short.
     */
    fun validateAndConfirm() {
        if (requireView().findViewById<EditText>(R.id.name).text.length < 3) {
            requireView().findViewById<EditText>(R.id.name).error = "Please provide a valid name"
            return
        } else if (requireView().findViewById<EditText>(R.id.mobile).text.length < 10) {
            requireView().findViewById<EditText>(R.id.mobile).error = "Please provide a 10 digit mobile"
            return
        } else if (requireView().findViewById<AutoCompleteTextView>(R.id.bank).text.length < 3) {
            requireView().findViewById<AutoCompleteTextView>(R.id.bank).error = "Please select a valid bank"
            return
        } else if (requireView().findViewById<EditText>(R.id.account).text.length < 8) {
            requireView().findViewById<EditText>(R.id.account).error = "Please provide a valid account number"
            return
        }
        // With status false the dialog gets an "Add" button wired to the lambda and a cancel
        // button.
        showDialog(
            false,
            "Are you sure?", "to add this beneficiary", R.drawable.ic_info, "Add", {
                // Names here and values below are paired by index, so both lists must keep the
                // same order.
                val params = arrayListOf<String>(
                    "mobile",
                    "bene_mobile",
                    "bene_name",
                    "account_number",
                    "bank_name",
                    "token1"
                )
                val values = arrayListOf<String>(
                    mobile,
                    requireView().findViewById<EditText>(R.id.mobile).text.toString(),
                    requireView().findViewById<EditText>(R.id.name).text.toString(),
                    requireView().findViewById<EditText>(R.id.account).text.toString(),
                    requireView().findViewById<AutoCompleteTextView>(R.id.bank).text.toString(),
                    token
                )
                // postRequest runs this lambda before sending, so the progress dialog is up before
                // the request leaves.
                postRequest("mt/bene/add", "bene_add", params, values) {
                    showProgressDialog("Please Wait", "Adding beneficiary");
                }
            })

    }


    /**
     * When status is true only an "OK" close button is shown and func is never attached. Without a
     * context nothing is shown at all.
     */
    private fun showDialog(
        status: Boolean = false,
        title: String = "Please Wait..",
        message: String = "we are loading..",
        icon: Int,
        button: String = "Confirm",
        func: () -> Unit
    ) {
        val con: Context? = context

        if (con != null) {
            modal = com.awesome.dialog.MessageDialog(con).setColor(ContextCompat.getColor(con, R.color.primary_dark)).setIcon(icon).setTitle(title).setMessage(message)
            if (!status) {
                // DialogButtonListener receives every argument of this dialog along with func.
                modal.setPositiveButton(button, DialogButtonListener(this, icon, title, message, status, button, func))
                modal.setNegativeButton("cancel", CancelClickListener())
            } else modal.setNegativeButton("OK", CloseClickListener())
            modal.show()
        }
    }

    fun showProgressDialog(title: String, message: String) {
        val con: Context? = context
        if (con != null) {
            // The shown dialog is kept in the dialog field.
            dialog = com.awesome.dialog.ProgressDialog(con).setColor(ContextCompat.getColor(con, R.color.primary_dark)).setTitle(title).setMessage(message).show()
        }

    }



    /**
     * The same instance is registered in onStart and unregistered in onStop, which
     * unregisterReceiver needs to match it.
     */
    private val receiver: BroadcastReceiver =
        BeneficiaryReceiver(this)


    /**
     * Posts the given mobile with the fragment's token and shows a progress dialog before the
     * request goes out.
     */
    fun loadBeneList(mobile: String) {
        postRequest(
            "mt/bene/list",
            "bene_list",
            arrayListOf("mobile", "token1"),
            arrayListOf(mobile, token)
        ) { showProgressDialog("Please wait", "getting beneficiay list") }
    }

    /**
     * Sets the loading flag and shows the progress bar before posting; its callback is empty, so
     * no dialog appears.
     */
    fun loadBanks(item: String) {
        banksLoading = true
        requireView().findViewById<ProgressBar>(R.id.bank_loaded_pb).visibility = View.VISIBLE
        postRequest("mt/bank/list", "bank_list", arrayListOf("search"), arrayListOf(item)) {}
    }


    /**
     * func runs synchronously before the request is built. ParamsBuilder combines names and params
     * into the body, and the header token comes from Auth's current user, so it is null when there
     * is none. The response goes to ApiResponseListener together with key.
     */
    fun postRequest(
        url: String,
        key: String,
        names: ArrayList<String>,
        params: ArrayList<String>,
        func: () -> Unit
    ) {
        func()
        AndroidNetworking.post("https://api.remittance.example/api/$url")
            .addBodyParameter(ParamsBuilder.buildParams(names, params))
            .addHeaders("token", Auth.companion.getUser()?.token)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(ApiResponseListener(this, key))
    }


    fun onBankListLoaded(data: JSONArray) {

        // Each call replaces the whole list; for example, [{"name":"A"},{"name":"B"}] gives
        // ["A","B"].
        banks = ArrayList<String>()
        // For an empty array the range is 0..-1, which runs no iterations and leaves the adapter
        // empty.
        for (i in 0..(data.length() - 1)) {
            banks.add(data.optJSONObject(i).optString("name"))
        }
        val adapter = ArrayAdapter<String>(
            context,
            android.R.layout.simple_dropdown_item_1line, banks
        )
        requireView().findViewById<AutoCompleteTextView>(R.id.bank).setAdapter(adapter)
    }



    fun onBeneListLoaded(data: JSONArray) {

        // Gson maps each element's JSON into a Beneficiary; a new adapter is set each time,
        // replacing the previous list.
        bene = ArrayList<Beneficiary>()
        for (i in 0..(data.length() - 1)) {
            val b = Gson().fromJson<Beneficiary>(data.optJSONObject(i).toString(), Beneficiary::class.java)
            bene.add(b)
        }
        Log.w("BENE",bene.toString())
        val list = requireView().findViewById<RecyclerView>(R.id.bene_list_rv)
        adapter = BeneficiaryAdapter(bene)
        list.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Writes exactly the keys that onCreate reads back.
         */
        fun newInstance(mobile: String, customerId: String, name: String, limit: Double, token: String) =
            BeneficiaryFragment().apply {
                arguments = Bundle().apply {
                    putString("c_mobile", mobile)
                    putString("c_id", customerId)
                    putString("c_name", name)
                    putDouble("c_limit", limit)
                    putString("token", token)
                }
            }

        /**
         * Gives other classes a way to reach the private showDialog; a null title or button falls
         * back to the same defaults showDialog declares.
         */
        fun showConfirmDialog(
            fragment: BeneficiaryFragment,
            status: Boolean,
            title: String?,
            message: String,
            icon: Int,
            button: String?,
            func: () -> Unit
        ) {
            fragment.showDialog(status, title ?: "Please Wait..", message, icon, button ?: "Confirm", func)
        }
    }
}
