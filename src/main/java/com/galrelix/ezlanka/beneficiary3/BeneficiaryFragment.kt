/*
 * Arguments identify the customer. onViewCreated attaches the listener classes to the views and
 * starts a bank list fetch. User actions then call sendRequest to post to the server.
 * populateBankList and populateBeneficiaryList rebuild the dropdown and the list from JSON arrays.
 * State is shared through public fields: the listener classes read mobile, banksLoaded and
 * bankLoading, and BeneficiaryReceiver writes customerId and selectedBeneficiary. The methods that
 * touch views go through view!!, so they need the view to exist.
 */
package com.galrelix.ezlanka.beneficiary3

import android.app.Dialog
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.awesome.dialog.MessageDialog
import com.awesome.dialog.ProgressDialog
import com.google.gson.Gson
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import com.galrelix.ezlanka.network.ParamsBuilder
import org.json.JSONArray

/**
 * Screen for one customer's beneficiaries. A switch toggles between the saved list and an add
 * form. Every server reply goes to ApiResponseListener, tagged with the key passed to
 * sendRequest.
 */
class BeneficiaryFragment : Fragment(){
    /**
     * Comes from the c_name argument, is shown in the header and is passed to AuthFragment on a
     * restart.
     */
    private var customerName: String = ""
    /**
     * Read by BeneModeSwitchListener and BeneficiaryReceiver. In bene_add it is sent as both the
     * customer's mobile and the new beneficiary's mobile.
     */
    var mobile: String = ""
        private set
    /**
     * Public and writable because BeneficiaryReceiver clears it on login or logout. While it is
     * empty, the next beneficiary broadcast offers a restart instead of opening the remit dialog.
     */
    var customerId: String = ""
    var customerLimit: Double  = 0.0
        private set

    private lateinit var bankNames:ArrayList<String>
    var dialog: Dialog? = null
    /**
     * BankTextWatcher reads these two flags and fetches only while both are false. loadBanks sets
     * bankLoading to true.
     */
    var banksLoaded: Boolean = false
    var bankLoading: Boolean = false

    private lateinit var beneficiaries:ArrayList<Beneficiary>
    private lateinit var beneAdapter:BeneficiaryAdapter
    /**
     * BeneficiaryReceiver sets this just before it opens the remit dialog. Because it is lateinit,
     * reading it before then throws.
     */
    lateinit var selectedBeneficiary:Beneficiary

    /**
     * The fragment keeps one receiver for its whole life, so onStop unregisters the same object
     * that onStart registered.
     */
    private val receiver = BeneficiaryReceiver(this)

    /**
     * Each showDialog call replaces this, so it refers only to the latest dialog.
     */
    private lateinit var modal: MessageDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the four fields keep their empty or zero defaults, and the header
        // shows those defaults.
        arguments?.let {
            mobile = it.getString("c_mobile")
            customerId = it.getString("c_id")
            customerLimit = it.getDouble("c_limit")
            customerName = it.getString("c_name")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_bene_page, container, false)

    /**
     * Replaces whatever is in R.id.container with a new AuthFragment. If the container is empty,
     * the let block is skipped and nothing is added.
     */
    fun replaceContainerFragment(){
        val fragment = AuthFragment.newInstance(mobile, customerName)
        fragmentManager!!.findFragmentById(R.id.container)?.let {
            fragmentManager!!.beginTransaction().remove(it).add(R.id.container, fragment).commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.bene_list_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // hide bene specific fields
        view.findViewById<TextInputLayout>(R.id.addr_label).visibility = View.GONE
        view.findViewById<TextInputLayout>(R.id.mobile_label).visibility = View.GONE
        // Of the address, mobile and IFSC fields, only IFSC stays visible. bene_add sends a fixed
        // string for addr.
        view.findViewById<TextInputLayout>(R.id.ifsc_label).visibility = View.VISIBLE
        view.findViewById<Button>(R.id.verify_bene_button).visibility = View.GONE
        // bene mode list event listener
        view.findViewById<Switch>(R.id.bene_mode_switch).setOnCheckedChangeListener(BeneModeSwitchListener(this))
        // set customer info
        view.findViewById<TextView>(R.id.cust_name).text = "Name: $customerName"
        view.findViewById<TextView>(R.id.cust_limit).text = "Limit: $customerLimit"

        // The bank field is wired up only while the fragment has a context.
        context?.let {
            // ---------------------------------------- bank autocompletetext
            view.findViewById<AutoCompleteTextView>(R.id.bank).threshold = 1

            view.findViewById<AutoCompleteTextView>(R.id.bank).onItemClickListener = BankItemClickListener(this)

            view.findViewById<AutoCompleteTextView>(R.id.bank).addTextChangedListener(BankTextWatcher(this))
        }

        // Fetches the banks before the user types so the dropdown can fill early. Because this
        // sets bankLoading, BankTextWatcher sends no second request while the flag stays true.
        loadBanks("i")

        view.findViewById<Button>(R.id.add_bene_button).setOnClickListener(AddBeneficiaryClickListener(this))
    }

    override fun onStart() {
        super.onStart()
        context?.let {
            // Only local broadcasts with the action "beneficiary" reach BeneficiaryReceiver. Registered
            // at every start, as onStop unregisters it.
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, IntentFilter("beneficiary"))
        }
    }

    override fun onStop() {
        super.onStop()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }
    }

    /**
     * Checks the fields in order and marks only the first one that fails. For example, a
     * two-letter name stops the checks even if the account is also too short. The limits are
     * minimum lengths only: name and bank need 3 characters, account needs 6. The confirm dialog
     * appears only when all three pass.
     */
    fun validateAndConfirm(){
        when {
            view!!.findViewById<EditText>(R.id.name).text.length < 3 -> view!!.findViewById<EditText>(R.id.name).error = "Please provide a valid name"
            view!!.findViewById<AutoCompleteTextView>(R.id.bank).text.length < 3 -> view!!.findViewById<AutoCompleteTextView>(R.id.bank).error = "Please select a valid bank"
            view!!.findViewById<EditText>(R.id.account).text.length < 6 -> view!!.findViewById<EditText>(R.id.account).error = "Please provide a valid account number"
            else -> showDialog(title = "Are you sure?", msg = "to add this beneficiary", image = R.drawable.ic_info, button = "Add") {
                // The field values are read when Add is pressed, not when validation passed. The
                // names and values lists are written in matching order, so the name at index i
                // goes with the value at index i.
                sendRequest("yp/bene/add", "bene_add", arrayListOf("mobile", "bene_mobile", "bene_name", "account_number", "bank_name", "ifsc", "addr"), arrayListOf(mobile, mobile, view!!.findViewById<EditText>(R.id.name).text.toString(), view!!.findViewById<EditText>(R.id.account).text.toString(), view!!.findViewById<AutoCompleteTextView>(R.id.bank).text.toString(), view!!.findViewById<EditText>(R.id.ifsc).text.toString(), "--")){
                    showProgressDialog("Please Wait", "Adding beneficiary")

                }
            }
        }
    }

    /**
     * With loading true, the dialog has only an OK button and func goes unused. Otherwise a
     * positive button wraps func, together with the dialog's settings, in ActionClickListener, and
     * a cancel button is added. Nothing is shown if there is no context.
     */
    fun showDialog(loading:Boolean = false, title: String = "Please Wait..", msg:String = "we are loading..", image:Int, button: String = "Confirm", func: () -> Unit){

        context?.let {
            modal = MessageDialog(it)
                    .setColor(ContextCompat.getColor(it, R.color.primary_dark))
                    .setIcon(image)
                    .setTitle(title)
                    .setMessage(msg)

            if(loading)modal.setNegativeButton("OK", CancelClickListener())
            else {
                modal.setPositiveButton(button, ActionClickListener(this, image, title, msg, loading, button, func))
                modal.setNegativeButton("cancel", DismissClickListener())
            }
            modal.show()

        }
    }

    /**
     * The result is kept in the public dialog field. If context is null the field keeps its earlier
     * value.
     */
    fun showProgressDialog(title: String, msg: String){
        context?.let {
            dialog = ProgressDialog(it)
                    .setColor(ContextCompat.getColor(it, R.color.primary_dark))
                    .setTitle(title)
                    .setMessage(msg)
                    .show()
        }
    }

    /**
     * Sends item as the search parameter, and the reply comes back under the key bank_list. It
     * needs the view because it shows the bank progress bar.
     */
    fun loadBanks(item:String){
        bankLoading = true
        view!!.findViewById<ProgressBar>(R.id.bank_loaded_pb).visibility = View.VISIBLE
        // The empty lambda means this request shows no progress dialog, only the inline progress
        // bar.
        sendRequest("yp/bank/list", "bank_list", arrayListOf("search"), arrayListOf(item)){}
    }

    /**
     * Calls func synchronously first, then starts the post asynchronously. The token header is
     * taken from the current user, if there is one.
     */
    fun sendRequest(url:String, key:String, names:ArrayList<String>, params:ArrayList<String>, func: () -> Unit){
        func()
        AndroidNetworking.post("https://backend.example/api/$url")
                .addBodyParameter(ParamsBuilder.buildParams(names, params))
                .addHeaders("token", Auth.companion.getUser()?.token)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(ApiResponseListener(this, key))
    }

    fun populateBankList(data:JSONArray){
        bankNames = ArrayList()
        // The range 0..length-1 covers every index. For an empty array it is 0..-1, so nothing is
        // added and the dropdown ends up empty.
        for(i in 0..(data.length()-1)){
            bankNames.add(data.optJSONObject(i).optString("name"))
        }

        // A new adapter replaces the previous one each time, so earlier bank names are dropped.
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, bankNames)

        view!!.findViewById<AutoCompleteTextView>(R.id.bank).setAdapter(adapter)
    }

    fun populateBeneficiaryList(data: JSONArray) {
        beneficiaries = ArrayList()
        for(i in 0..(data.length()-1)){
            // Each element is turned back into a JSON string and parsed by Gson into a
            // Beneficiary.
            beneficiaries.add(Gson().fromJson(data.optJSONObject(i).toString(), Beneficiary::class.java))
        }

        Log.w("BENE", beneficiaries.toString())

        // A new adapter replaces the old one, so the list shows only the entries from this reply.
        beneAdapter = BeneficiaryAdapter(beneficiaries)
        view!!.findViewById<RecyclerView>(R.id.bene_list_rv).adapter = beneAdapter
        beneAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
