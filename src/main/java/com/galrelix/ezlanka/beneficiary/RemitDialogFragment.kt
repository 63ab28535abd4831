/*
 * Full-screen dialog fragment for sending money to one beneficiary. onViewCreated takes the
 * beneficiary and customer details from the arguments bundle, fills the beneficiary card and
 * attaches listeners holding this fragment to the deposit and verify buttons. postRequest posts a
 * form to the remit API, and the reply goes to a RemitResponseListener along with a key. Its
 * public methods (updateUser, showTransferStatus, showDialog, resetForm, clearForm) let callers
 * act on those results. The arguments must be set before the view is created, because the lateinit
 * beneficiary is assigned only there.
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import com.galrelix.ezlanka.network.ParamsBuilder
import org.json.JSONArray
import org.json.JSONObject

class RemitDialogFragment : DialogFragment() {

    /**
     * These fields can be read from outside but are set only from the arguments in onViewCreated;
     * until then they hold empty strings and 0.0.
     */
    var customerId = ""
        private set
    var customerMobile = ""
        private set
    var token = ""
        private set
    var customerName = ""
        private set
    /**
     * A value of "1" hides the verify button and any other value shows it.
     */
    private var status = "0"
    var balanceLimit = 0.0
        private set
    lateinit var beneficiary: Beneficiary
        private set
    lateinit var progressDialog: Dialog

    lateinit var jsonObject: JSONObject
    lateinit var jsonArray: JSONArray
    /**
     * Set by showDialog; reading it before the first call throws.
     */
    private lateinit var modal: MessageDialog
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_remit_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window is resized in onStart, once the dialog exists, so that the dialog fills the
        // screen.
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, nothing is filled and neither button gets a listener.
        arguments?.let {

            // The cast throws if "bene" is missing or is not a Beneficiary.
            beneficiary = it.getSerializable("bene") as Beneficiary
            customerId = it.getString("c_id")
            customerMobile = it.getString("c_mobile")
            token = it.getString("token")
            customerName = it.getString("name")
            status = it.getString("status")
            // getDouble gives 0.0 when "c_limit" is absent.
            balanceLimit = it.getDouble("c_limit")
            Log.w("MYNAME", "-->" + customerName)
            if (status == "1")
                requireView().findViewById<Button>(R.id.verify).visibility = View.GONE
            else
                requireView().findViewById<Button>(R.id.verify).visibility = View.VISIBLE
            // The shared beneficiary card layout is reused, with its icon container hidden.
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.name).text =
                beneficiary.beneName
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.account).text =
                beneficiary.accountNumber
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.bank).text =
                beneficiary.bankName
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.mobile).text =
                beneficiary.beneMobile
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<LinearLayout>(R.id.bene_icon_container).visibility =
                View.GONE
            requireView().findViewById<Button>(R.id.deposit).setOnClickListener(RemitClickListener(this))

            requireView().findViewById<Button>(R.id.verify).setOnClickListener(VerifyClickListener(this))


        }

    }

    /**
     * Appends url to the fixed API base path, builds the form body from the names and params
     * lists, and sends the current user's token as a header. The reply string goes to a
     * RemitResponseListener created with key.
     */
    fun postRequest(
        url: String,
        key: String,
        names: ArrayList<String>,
        params: ArrayList<String>
    ) {


        AndroidNetworking.post("https://api.remit-service.example/api/$url")
            .addBodyParameter(ParamsBuilder.buildParams(names, params))
            .setPriority(Priority.HIGH)
            .addHeaders("token", Auth.companion.getUser()?.token)
            .build()
            .getAsString(RemitResponseListener(this, key))

    }

    /**
     * Stores the user JSON and then broadcasts its balance under "balance", truncated to whole
     * units, so 99.9 is sent as "99". With no stored user the extra is "null".
     */
    fun updateUser(user: String) {


        Auth.companion.saveUser(user)
        val i = Intent("balance")
        i.putExtra("balance", Auth.companion.getUser()?.balance?.toFloat()?.toInt().toString())
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(i) }

    }

    /**
     * The match is case-sensitive. "FAILURE" takes the error icon and "SUCCESS" the success icon.
     * Any other status takes the info icon and replaces the message with "Please check in
     * history!". The Ok button still gets the original message and status.
     */
    fun showTransferStatus(message: String, status: String) {
        context?.let {
            MessageDialog(it).setTitle("Transfer status")
                .setPositiveButton("Ok", ResetClickListener(this, message, status))
                .setMessage(message).let { error ->

                    when (status) {
                        "FAILURE" -> error.setColor(
                            ContextCompat.getColor(
                                it, android.R.color.white
                            )
                        ).setIcon(R.drawable.ic_error)
                        "SUCCESS" -> error.setColor(
                            ContextCompat.getColor(
                                it, android.R.color.white
                            )
                        ).setIcon(R.drawable.ic_success)
                        else -> error.setColor(
                            ContextCompat.getColor(
                                it, android.R.color.white
                            )
                        ).setIcon(R.drawable.ic_info).setMessage("Please check in history!")
                    }
                    error.show()
                }
        }
    }


    /**
     * Shortcut to the companion showDialog with the default title and button text.
     */
    fun showDialog(cancelable: Boolean, message: String, icon: Int, callback: () -> Unit) {
        Companion.showDialog(this, cancelable, null, message, icon, null, callback)
    }

    /**
     * Only empties the amount field and leaves the dialog open, unlike clearForm.
     */
    fun resetForm() {
        requireView().findViewById<EditText>(R.id.amount).setText("")
    }

    /**
     * Closes the whole dialog instead of clearing fields.
     */
    fun clearForm() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun showDialog(
            fragment: RemitDialogFragment,
            cancel: Boolean,
            title: String?,
            message: String,
            icon: Int,
            buttonText: String?,
            action: () -> Unit
        ) {

            // Shown only while attached. The built dialog is kept in modal. A null title or
            // buttonText stands for the default; with cancel true the dialog only informs.
            fragment.context?.let {
                fragment.modal = MessageDialog(it).setColor(ContextCompat.getColor(it, R.color.primary_dark))
                    .setIcon(icon).setTitle(title ?: "Please Wait..").setMessage(message)
                // Here action is never wired to any button, and OK just ignores the click.
                if (cancel) fragment.modal.setNegativeButton("OK", IgnoreClickListener())
                else {
                    // Otherwise action runs only through the confirm button, and the cancel button
                    // dismisses the dialog.
                    fragment.modal.setPositiveButton(buttonText ?: "Confirm", CallbackClickListener(fragment, icon, title ?: "Please Wait..", message, cancel, buttonText ?: "Confirm", action))
                    fragment.modal.setNegativeButton("cancel", DismissClickListener())
                }


                fragment.modal.show()
            }
        }


    }

}
