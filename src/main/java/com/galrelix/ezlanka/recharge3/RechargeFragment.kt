/*
 * Drives one recharge screen whose kind (prepaid, postpaid or utility) comes from the "type"
 * argument. onViewCreated fills that kind's parallel operator lists from the JSON arrays held by
 * Auth, binds the names to the operator spinner and wires listeners that write selectedOperator
 * back into this fragment. The recharge functions read the number field and post it with operator
 * and amount through sendRecharge, whose JSON reply goes to RechargeResponseListener. A picked
 * contact comes back through onActivityResult and fills the number field.
 */
package com.galrelix.ezlanka.recharge3

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.awesome.alert.Alerter
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.recharge2.OperatorItem
import com.galrelix.ezlanka.network.ParamsBuilder

import kotlinx.android.synthetic.main.fragment_recharge.*

private const val TYPE_PREPAID = 1
private const val TYPE_POSTPAID = 2
private const val TYPE_UTILITY = 4

class RechargeFragment : Fragment() {

    /**
     * Defaults to prepaid and is replaced in onViewCreated from the arguments; only this class can
     * change it.
     */
    var rechargeType = TYPE_PREPAID
        private set

    lateinit var progress: Dialog

    /**
     * Assigned by the operator listeners and number watchers, not in this class; being lateinit,
     * reading it before one of them has run throws UninitializedPropertyAccessException.
     */
    lateinit var selectedOperator: OperatorItem

    /**
     * Each type keeps four parallel lists: index i of name, description, code and prefix describes
     * the same operator, and index 0 holds a placeholder so indexes match spinner positions. The
     * load functions replace the lists, so the setters are private.
     */
    var prepaidOperators: ArrayList<String> = ArrayList()
        private set
    var prepaidDescriptions: ArrayList<String> = ArrayList()
        private set
    var prepaidCodes: ArrayList<String> = ArrayList()
        private set
    var prepaidPrefixes: ArrayList<String> = ArrayList()
        private set

    var utilityOperators: ArrayList<String> = ArrayList()
        private set
    var utilityDescriptions: ArrayList<String> = ArrayList()
        private set
    var utilityCodes: ArrayList<String> = ArrayList()
        private set
    var utilityPrefixes: ArrayList<String> = ArrayList()
        private set

    var postpaidOperators: ArrayList<String> = ArrayList()
        private set
    var postpaidDescriptions: ArrayList<String> = ArrayList()
        private set
    var postpaidCodes: ArrayList<String> = ArrayList()
        private set
    var postpaidPrefixes: ArrayList<String> = ArrayList()
        private set

    private var lastNumber = ""


    /**
     * Inflates without attaching to container; the synthetic view properties used below resolve
     * only once this view exists, so they are touched from onViewCreated on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_recharge, container, false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Goes on only for a successful result carrying an intent; a cancelled pick returns here.
        if (resultCode == Activity.RESULT_OK && intent != null) {

        } else {
            return
        }

        // Request code 0 is the only one handled; the row at intent.data is read for its phone
        // number.
        if (requestCode == 0) {

            val uri = intent.data

            context?.let {

                val cursor = it.contentResolver.query(uri, null, null, null, null)

                // A null cursor ends the callback without touching the field.
                cursor ?: run { return }

                cursor.moveToFirst()

                val column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                var number = cursor.getString(column)

                // Dashes and spaces are stripped, e.g. "077-123 4567" becomes "0771234567".
                if (number.contains("-")) {
                    number = number.replace("-", "").trim()
                }
                if (number.contains(" ")) {
                    number = number.replace(" ", "")
                }

                if (number != null)
                    // The qualified name reaches the number EditText, since the local variable of
                    // the same name shadows it.
                    this@RechargeFragment.number.setText(number)
                else {
                    Alerter.makeToast(it, "Please choose a valid contact", 3000, true).show()
                    this@RechargeFragment.number.setText("")
                }
                cursor.close()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // arguments!! throws if the fragment was created without arguments; a missing "type" key
        // falls back to prepaid.
        rechargeType = arguments!!.getInt("type", TYPE_PREPAID)

        // Contact picking is offered for prepaid and postpaid only; for utility the button is
        // hidden but keeps its layout space.
        if (rechargeType in arrayOf(TYPE_PREPAID, TYPE_POSTPAID)) {
            pick_contact.setOnClickListener(ContactPickerClickListener(this@RechargeFragment))
        } else {
            pick_contact.setVisibility(View.INVISIBLE)
        }


        // A type other than 1, 2 or 4 matches no branch, leaving the spinner, verify button and
        // number watcher unset while the recharge button is still wired.
        when (rechargeType) {
            TYPE_PREPAID -> {
                title.text = "PREPAID"
                circle.setVisibility(View.GONE)
                offer_button.setVisibility(View.GONE)
                // Numbers are capped at 20 characters for prepaid and utility and at 10 for
                // postpaid.
                number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))

                // Loading must come before the adapter is built, since loading assigns new list
                // objects and an adapter built earlier would keep showing the old empty ones.
                loadPrepaidOperators()


                val operatorAdapter = ArrayAdapter(context,
                        android.R.layout.simple_spinner_item, prepaidOperators)
                operatorAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item)
                operator.adapter = operatorAdapter

                // Spinner positions from this adapter equal indexes into the prepaid lists, which
                // the listener relies on.
                operator.onItemSelectedListener = PrepaidOperatorListener(this@RechargeFragment)

                verify_number.setOnClickListener(NoOpClickListener)


                number.addTextChangedListener(PrepaidNumberWatcher(this@RechargeFragment))
            }

            TYPE_UTILITY -> {
                title.text = "UTILITY"
                circle.setVisibility(View.GONE)
                offer_button.setVisibility(View.GONE)
                // Utility alone shows the customer mobile field, whose text rechargeDth sends as
                // info_mobile.
                customer_mobile_wrapper.setVisibility(View.VISIBLE);
                number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))

                // Utility operators come from the DTH operator array held by Auth.
                loadUtilityOperators()

                val operatorAdapter = ArrayAdapter(context,
                        android.R.layout.simple_spinner_item, utilityOperators)

                operatorAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item)

                operator.adapter = operatorAdapter

                operator.setOnItemSelectedListener(
                        UtilityOperatorListener(this@RechargeFragment))

                // Both verify listeners have an empty onClick, so this button does nothing for
                // utility or postpaid.
                verify_number.setOnClickListener(UtilityVerifyClickListener)

                number.addTextChangedListener(UtilityNumberWatcher(this@RechargeFragment))
            }

            TYPE_POSTPAID -> {
                title.text = "POSTPAID"
                circle.setVisibility(View.GONE)
                offer_button.setVisibility(View.GONE)
                number.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))

                loadPostpaidOperators()

                val operatorAdapter = ArrayAdapter(context,
                        android.R.layout.simple_spinner_item, postpaidOperators)

                operatorAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item)

                operator.adapter = operatorAdapter

                operator.setOnItemSelectedListener(
                        PostpaidOperatorListener(this@RechargeFragment))

                verify_number.setOnClickListener(PostpaidVerifyClickListener)

                number.addTextChangedListener(PostpaidNumberWatcher(this@RechargeFragment))
            }
        }

        reccharge.setOnClickListener(RechargeClickListener(this@RechargeFragment))
    }

    /**
     * Reads the number at call time and sends circle as an empty string; e.g. opr "A", amt "100"
     * posts operator=A, circle empty, amount=100 and the field's text as number.
     */
    fun rechargePrepaid(opr: String, amt: String) {
        val params = number.text.toString()
        sendRecharge("recharge/prepaid",
                "recharge",
                arrayListOf("operator", "circle", "amount", "number"),
                arrayListOf(opr, "", amt, params)
        )
    }

    /**
     * Same as rechargePrepaid minus the circle field, posted to recharge/postpaid.
     */
    fun rechargePostpaid(opr: String, amt: String) {
        val params = number.text.toString()
        sendRecharge("recharge/postpaid",
                "recharge",
                arrayListOf("operator", "amount", "number"),
                arrayListOf(opr, amt, params)
        )
    }

    /**
     * Adds the customer mobile field as info_mobile, the only request that reads it; posts to
     * recharge/dth.
     */
    fun rechargeDth(opr: String, amt: String) {
        val params = number.text.toString()
        val customerMobile = customer_mobile.text.toString()
        sendRecharge("recharge/dth",
                "recharge",
                arrayListOf("operator", "amount", "number", "info_mobile"),
                arrayListOf(opr, amt, params, customerMobile)
        )
    }

    /**
     * Names and params are paired by position, so both lists must have the same order and length.
     * The token comes from the stored user and may be null. resKey is handed to the response
     * listener.
     */
    private fun sendRecharge(url: String, resKey: String, names: ArrayList<String>, params: ArrayList<String>) {
        // The path is appended to a fixed API base and logged at warning level before the request
        // is made.
        Log.w("URL", "https://api.example/api/" + url)
        // The body is form parameters from ParamsBuilder, the header carries the user's token, and
        // the reply is parsed as a JSON object.
        AndroidNetworking.post("https://api.example/api/" + url)
                .addBodyParameter(
                        ParamsBuilder.buildParams(
                                names, params
                        )
                )
                .addHeaders("token", Auth.companion.getUser()?.token)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(RechargeResponseListener(this@RechargeFragment, resKey))

    }

    /**
     * Loads the prepaid operator lists to the list the corresponding spinners
     */
    private fun loadPrepaidOperators() {
        // Fresh lists on every call keep repeated loads from stacking duplicate entries.
        prepaidOperators = ArrayList()
        prepaidDescriptions = ArrayList()
        prepaidCodes = ArrayList()
        prepaidPrefixes = ArrayList()

        // The placeholder goes into all four lists so index 0 stays aligned with the spinner's
        // first, placeholder choice.
        prepaidOperators.add("--Operator--")
        prepaidDescriptions.add("--Operator--")
        prepaidCodes.add("--Operator--")
        prepaidPrefixes.add("--Operator--")

        // Keeps only entries whose "parent" string is "0"; optString gives "" for a missing key,
        // so entries without a parent are dropped too, and a missing prefix is stored as "". E.g.
        // three entries with parents "0", "5", "0" give lists of three: the placeholder and two
        // operators.
        for (i in 0..Auth.companion.getPrepaidLkOperators().length() - 1) {
            val o = Auth.companion.getPrepaidLkOperators().optJSONObject(i)
            if (o.optString("parent") == "0") {
                prepaidOperators.add(o.optString("operator"))
                prepaidDescriptions.add(o.optString("description"))
                prepaidCodes.add(o.optString("operator_code"))
                prepaidPrefixes.add(o.optString("prefix", ""))
            }
        }
    }

    /**
     * Loads the utility operator lists to the list the corresponding spinners
     */
    private fun loadUtilityOperators() {
        utilityOperators = ArrayList()
        utilityDescriptions = ArrayList()
        utilityCodes = ArrayList()
        utilityPrefixes = ArrayList()

        utilityOperators.add("--Operator--")
        utilityDescriptions.add("--Operator--")
        utilityCodes.add("--Operator--")
        utilityPrefixes.add("--Operator--")


        // Unlike the prepaid loader, every DTH entry is added, with no parent filter.
        for (i in 0..Auth.companion.getDthLkOperators().length() - 1) {

            val o = Auth.companion.getDthLkOperators().optJSONObject(i)
            utilityOperators.add(o.optString("operator"))
            utilityDescriptions.add(o.optString("description"))
            utilityCodes.add(o.optString("operator_code"))
            utilityPrefixes.add(o.optString("prefix", ""))

        }
    }

    /**
     * Loads the postpaid operator lists to the list the corresponding spinners
     */
    private fun loadPostpaidOperators() {
        postpaidOperators = ArrayList()
        postpaidDescriptions = ArrayList()
        postpaidCodes = ArrayList()
        postpaidPrefixes = ArrayList()

        postpaidOperators.add("--Operator--")
        postpaidDescriptions.add("--Operator--")
        postpaidCodes.add("--Operator--")
        postpaidPrefixes.add("--Operator--")


        // Every postpaid entry is added, with no parent filter.
        for (i in 0..Auth.companion.getPostpaidLkOperators().length() - 1) {

            val o = Auth.companion.getPostpaidLkOperators().optJSONObject(i)
            postpaidOperators.add(o.optString("operator"))
            postpaidDescriptions.add(o.optString("description"))
            postpaidCodes.add(o.optString("operator_code"))
            postpaidPrefixes.add(o.optString("prefix", ""))

        }
    }


    /**
     * Ok hands rechargeType and msg on to PaymentClickListener, and Cancel only closes the dialog.
     * Nothing is shown when context is null.
     */
    fun showConfirmDialog(msg: String, rechargeType: Int) {
        // Inside run, this is the Context, so the fragment is passed to PaymentClickListener as
        // this@RechargeFragment.
        context?.run {
            MessageDialog(this)
                    .setColor(ContextCompat.getColor(this, R.color.color_light_blue))
                    .setIcon(R.drawable.ic_warning)
                    .setTitle("Are You Sure...?")
                    .setPositiveButton("Ok", PaymentClickListener(this, this@RechargeFragment, rechargeType, msg))
                    .setNegativeButton("Cancel", EmptyClickListener())
                    .setMessage(msg)
                    .show()
        }

    }

}
