/*
 * Drives a recharge screen for prepaid, postpaid or DTH accounts, chosen by the integer type
 * argument. onViewCreated fills parallel name/code lists from operator and circle JSON held by
 * Auth, binds them to spinners, and wires click and selection listeners that call back into this
 * fragment. Spinner positions index the code lists directly, so each list starts with a
 * placeholder at index 0. Offer lookups and recharge submissions all go through sendRequest, which
 * tags each POST with a key for RechargeResponseListener. A local broadcast receiver for "amount"
 * is registered in onViewCreated and unregistered in onDestroyView.
 */
package com.galrelix.ezlanka.recharge2

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder
import kotlinx.android.synthetic.main.fragment_recharge.*
import org.json.JSONObject

class RechargeFragment : Fragment() {
    var progress: Dialog? = null
    /**
     * Read by loadPrepaidOffers, which sends nothing while it is true; nothing in this class sets
     * it.
     */
    var isFetching: Boolean = false
    /**
     * onViewCreated handles 4 as DTH, 1 as prepaid and 2 as postpaid; any other value binds no
     * operator spinner.
     */
    var type: Int = 1

    var offersJson: String = ""
    /**
     * lateinit, so reading it before a selection listener assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedOperator: OperatorItem
    lateinit var selectedCircle: CircleItem
    var choices: Array<String> = arrayOf()

    /**
     * Registered for the "amount" local broadcast in onViewCreated and unregistered in
     * onDestroyView, so its registration follows the view's lifetime.
     */
    private val receiver: BroadcastReceiver = AmountReceiver(this@RechargeFragment)

    /**
     * Each names/codes pair is parallel: index i of one matches index i of the other, and index 0
     * is the placeholder, so a spinner position can index the codes list directly.
     */
    var operatorNames = ArrayList<String>()
    var operatorCodes = ArrayList<String>()
    /**
     * Scratch state for getChildOperatorCodes, reset at the start of each call.
     */
    private var selectedOperatorJson = JSONObject()
    private var child1 = JSONObject()
    private var child2 = JSONObject()

    var dth_name = ArrayList<String>()
    var dth_code = ArrayList<String>()

    var postpaidNames = ArrayList<String>()
    var postpaidCodes = ArrayList<String>()

    var circleNames = ArrayList<String>()
    var circleCodes = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recharge, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode 0 with RESULT_OK and non-null data is handled; data.data is queried as
        // a contact and its Phone.NUMBER column becomes the number field.
        if( resultCode == Activity.RESULT_OK ) {
            if(data != null) {
                if(requestCode == 0) {
                    val contactData = data.data
                    context?.let { it1 ->
                        val c = it1.contentResolver.query(contactData,null,null,null,null)?: return
                        // If the query yields no cursor, the method returns with the number field
                        // left unchanged.
                        c.moveToFirst()
                        var phoneno = c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER))
                        // Worked example: "+91 12345-67890" loses its dash, then its space, giving
                        // "+911234567890"; at 13 characters, only its last 10, "1234567890", are
                        // kept.
                        if( phoneno.contains("-") ) phoneno = phoneno.replace("-","").trim()
                        if( phoneno.contains(" ") ) phoneno = phoneno.replace(" ","")
                        if( phoneno.length > 10 ) phoneno = phoneno.substring( phoneno.length - 10 )

                        // A result shorter than 10 characters after stripping clears the field and
                        // shows a toast instead.
                        if(phoneno.length == 10)
                            number.setText(phoneno)
                        else {
                            com.awesome.alert.Alerter.makeToast(it1, "Please choose a valid contact", 3000, true).show()
                            number.setText("")
                        }

                        c.close()
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // The !! throws if arguments is null. A missing "type" key falls back to 1.
        type = arguments!!.getInt("type",1)

        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(receiver, IntentFilter("amount")) }

        // Contact picking is offered only for prepaid and postpaid; other types hide the button
        // with INVISIBLE, so it keeps its space in the layout.
        if( type in arrayOf(1,2) ) {
            pick_contact.setOnClickListener(ContactPickClickListener(this))
        }else {
            pick_contact.visibility = View.INVISIBLE
        }
        when(type) {
            4 -> {
                title.setText("DTH")
                circle.visibility = View.GONE
                offer_button.visibility =  View.GONE
                // customer info and refresh stay hidden only for the configured value 3
                if("1".toInt() != 3){
                    cust_info.visibility = View.VISIBLE
                    refresh.visibility = View.VISIBLE
                }
                number.filters = arrayOf(InputFilter.LengthFilter(20))
                // Must run before the adapter is built: the loader replaces dth_name with a new
                // list, and the adapter keeps the list it was given.
                loadDthOperators()
                var dthadapter = ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, dth_name)
                dthadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                operator.adapter = dthadapter
                operator.onItemSelectedListener = DthSelectListener(this@RechargeFragment)
                cust_info.setOnClickListener(DthInfoClickListener(this@RechargeFragment))
                refresh.setOnClickListener(DthRefreshClickListener(this))
            }
            1 -> {
                title.setText("PREPAID")
                verify_number.visibility = View.VISIBLE
                verify_number.setOnClickListener(NumberVerifyClickListener(this))
                number.filters = arrayOf(InputFilter.LengthFilter(10))

                // Both loaders replace their lists with new ones, so they run before the adapters
                // below are created from those lists.
                loadPrepaidOperators()
                loadCircles()

                val adapter = ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, operatorNames)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                operator.adapter = adapter
                operator.onItemSelectedListener = PrepaidSelectListener(this@RechargeFragment)

                val cadapter = ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, circleNames)
                cadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                circle.adapter = cadapter
                circle.onItemSelectedListener = CircleSelectListener(this@RechargeFragment)
                // Prepaid is the only type that also watches the number while it is typed.
                number.addTextChangedListener(NumberTextWatcher(this@RechargeFragment))
            }
            2 -> {
                title.setText("POSTPAID")
                circle.visibility = View.GONE
                offer_button.visibility =  View.GONE
                number.filters = arrayOf(InputFilter.LengthFilter(10))
                loadPostpaidOperators()
                var adapter = ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, postpaidNames)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                operator.adapter = adapter
                operator.onItemSelectedListener = PostpaidSelectListener(this@RechargeFragment)
            }
        }



        // Set for every type, including DTH and postpaid, where offer_button is hidden.
        offer_button.setOnClickListener(OfferClickListener(this@RechargeFragment))
        reccharge.setOnClickListener(RechargeClickListener(this@RechargeFragment))
    }

    fun submitPrepaid(opr: String, cir: String, amt: String) {
        val names = arrayListOf("operator","circle","amount","number")
        // Names and values are given in matching order; the number is read from the field at
        // submit time, not when the dialog was shown.
        val params = arrayOf(opr,cir,amt,number.text.toString())
        sendRequest("recharge/prepaid","recharge",names, ArrayList(params.toList()))
    }

    fun submitPostpaid(opr: String, amt: String) {
        val names = arrayListOf("operator","amount","number")
        val params = arrayOf(opr,amt,number.text.toString())
        sendRequest("recharge/postpaid","recharge",names, ArrayList(params.toList()))
    }

    fun submitDth(opr: String, amt: String){
        val names = arrayListOf("operator","amount","number")
        val params = arrayOf(opr,amt,number.text.toString())
        sendRequest("recharge/dth","recharge",names, ArrayList(params.toList()))
    }

    fun loadPrepaidOffers(circle: Int, opr: Int) {
        // circle and opr are spinner positions, and 0 is the placeholder, so nothing is fetched
        // until both spinners have a real choice. Example: circle 3 and opr 2 build the path from
        // operatorCodes[2] and circleCodes[3].
        if(circle > 0 && opr > 0 && !isFetching) {
            pb_offer.visibility = View.VISIBLE
            sendRequest("ajax/offers/prepaid/${operatorCodes[opr]}/${circleCodes[circle]}", "offer", ArrayList(), ArrayList())
        }
    }

    fun loadDthOffers(opr: Int){
        // Unlike loadPrepaidOffers, this does not check isFetching; only the placeholder position
        // 0 is skipped.
        if(opr > 0) {
            pb_offer.visibility = View.VISIBLE
            sendRequest("ajax/offers/dth/${dth_code[opr]}","offer", ArrayList(), ArrayList())
        }
    }

    /**
     * key, which is "recharge" or "offer" in this class, tells RechargeResponseListener which kind
     * of reply it is handling.
     */
    fun sendRequest(url: String, key: String, names: ArrayList<String>, params: ArrayList<String>) {
        // Cancels every pending request from the networking library before posting, so a new offer
        // or recharge call replaces any still in flight.
        com.androidnetworking.AndroidNetworking.cancelAll()
        // The token is null when no user is stored.
        com.androidnetworking.AndroidNetworking.post("https://recharge-api.example/api/$url")
            .addBodyParameter(ParamsBuilder.buildParams(names,params))
            .addHeaders("token", Auth.companion.getUser()?.token)
            .setPriority(com.androidnetworking.common.Priority.HIGH)
            .build().getAsJSONObject(RechargeResponseListener(this@RechargeFragment,key))

    }

    private fun loadPrepaidOperators() {
        operatorNames = ArrayList()
        operatorCodes = ArrayList()
        operatorNames.add("--Operator--")
        operatorCodes.add("--Operator--")
        // Only entries whose parent is "0" are listed; child operators stay out of the spinner and
        // are reached through getChildOperatorCodes.
        for(i in 0 until Auth.companion.getPrepaidOperators().length()) {
            val jobj = Auth.companion.getPrepaidOperators().optJSONObject(i)
            if( jobj.optString("parent") == "0") {
                operatorNames.add(jobj.optString("operator"))
                operatorCodes.add(jobj.optString("operator_code"))
            }
        }

    }

    /**
     * Finds the operator whose operator_code equals optr, then collects entries whose parent
     * equals that operator's id. The first child goes to child1 and each later one overwrites
     * child2, so with children A, B and C the result is A's code then C's code. A missing child
     * gives "" from optString.
     */
    fun getChildOperatorCodes(optr: String): Array<String> {
        selectedOperatorJson = JSONObject()
        child1 = JSONObject()
        child2 = JSONObject()

        //Get Selected Operator JSONObject
        for(i in 0 until Auth.companion.getPrepaidOperators().length()) {
            val tmp = Auth.companion.getPrepaidOperators().optJSONObject(i)
            if(tmp.optString("operator_code") == optr) {
                // break keeps the first match if several entries share the same code.
                selectedOperatorJson = tmp
                break
            }
        }

        //Get Children JSONObjects from above Selected Operator
        for(i in 0 until Auth.companion.getPrepaidOperators().length()) {
            val tmp = Auth.companion.getPrepaidOperators().optJSONObject(i)
            if(tmp.optString("parent") == selectedOperatorJson.optString("id")) {
                if(!child1.has("id"))
                    child1 = tmp
                else
                    child2 = tmp
            }
        }

        //Return Codes of Children JSONobjects
        return arrayOf(child1.optString("operator_code"),child2.optString("operator_code"))
    }

    private fun loadDthOperators() {
        dth_name = ArrayList()
        dth_code = ArrayList()
        dth_name.add("--Operator--")
        dth_code.add("--Operator--")
        // Every DTH entry is listed; there is no parent filtering here, unlike
        // loadPrepaidOperators.
        for(i in 0 until Auth.companion.getDthOperators().length()) {
            val jobj = Auth.companion.getDthOperators().optJSONObject(i)
            dth_name.add(jobj.optString("operator"))
            dth_code.add(jobj.optString("operator_code"))
        }
    }

    private fun loadPostpaidOperators() {
        postpaidNames = ArrayList()
        postpaidCodes = ArrayList()
        postpaidNames.add("--Operator--")
        postpaidCodes.add("--Operator--")
        // As with DTH, every postpaid entry is listed without parent filtering.
        for(i in 0 until Auth.companion.getPostpaidOperators().length()) {
            val jobj = Auth.companion.getPostpaidOperators().optJSONObject(i)
            postpaidNames.add(jobj.optString("operator"))
            postpaidCodes.add(jobj.optString("operator_code"))
        }
    }

    private fun loadCircles() {
        circleNames = ArrayList()
        circleCodes = ArrayList()
        // This placeholder at index 0 is what loadPrepaidOffers skips through its circle > 0
        // check.
        circleNames.add("--Circle--")
        circleCodes.add("--Circle--")
        for(i in 0 until Auth.companion.getCircles().length()) {
            val jobj = Auth.companion.getCircles().optJSONObject(i)
            circleNames.add(jobj.optString("circle"))
            circleCodes.add(jobj.optString("circle_code"))
        }
    }


    /**
     * Shows nothing when context is null. On confirm, bal and msg go on to
     * RechargeSubmitClickListener.
     */
    fun showConfirmDialog(msg:String, bal:Int) {
        // Inside apply, this is the Context; it builds the dialog and is passed to
        // RechargeSubmitClickListener together with the fragment.
        context?.apply {
            MessageDialog(this)
                .setColor(android.support.v4.content.ContextCompat.getColor(this@apply, R.color.color_light_blue))
                .setIcon(R.drawable.ic_warning)
                .setTitle("Are You Sure...?")
                .setPositiveButton("Ok", RechargeSubmitClickListener(this,this@RechargeFragment, bal, msg))
                .setNegativeButton("Cancel", CancelClickListener())
                .setMessage(msg)
                .show()
        }
    }
}
