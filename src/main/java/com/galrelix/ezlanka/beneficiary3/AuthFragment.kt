/*
 * Login screen that first posts a mobile number for sign-in, then posts the mobile, OTP, referral
 * id and name to verify the account. The auth and OTP buttons get a LoginClickListener and a
 * VerifyAccountClickListener, each holding this fragment, and requestLogin and verifyAccount are
 * public so those listeners can call them. Both methods check the form fields, show a progress
 * dialog and send the request through postRequest. Replies go to an AuthResponseListener along
 * with a key, "login" or "otp", that names the request being answered. If the fragment is created
 * with a non-empty mobile argument, it fills the field and starts the login request at once.
 */
package com.galrelix.ezlanka.beneficiary3

import com.galrelix.ezlanka.network.requireView
import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.awesome.dialog.MessageDialog
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder

class AuthFragment : Fragment() {

    companion object {
        /**
         * Stores mobile and name in the arguments bundle. An empty mobile leaves the form blank
         * and sends no request on open.
         */
        fun newInstance(mobile: String, name: String) = AuthFragment().apply {
            arguments = Bundle().apply {
                putString("mobile", mobile)
                putString("name", name)
            }
        }
    }

    private lateinit var modal: MessageDialog
    var mobile: String = ""
    var customerName:String = ""
    /**
     * Sent as rid by verifyAccount. It stays empty unless code outside this class sets it.
     */
    var referralId: String = ""
    var balanceLimit: Double = 0.0
    /**
     * Assigned only by showProgress and declared lateinit, so reading it before a progress dialog
     * has been shown throws.
     */
    lateinit var dialog: Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_auth_page, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val switchAuthMode: Switch = requireView().findViewById(R.id.auth_mode_switch)
        // The switch is hidden, so the screen always opens in one fixed mode.
        switchAuthMode.visibility = View.GONE
        requireView().findViewById<Button>(R.id.auth_button).setOnClickListener(
            LoginClickListener(this)
        )
        requireView().findViewById<Button>(R.id.otp_button).setOnClickListener(
            VerifyAccountClickListener(this)
        )
        // Arguments are optional; without them, or with an empty mobile, the user starts the login
        // by hand.
        val bundle: Bundle? = this.arguments;
        if (bundle != null) {
            if (bundle.containsKey("mobile")) {
               if (bundle.getString("mobile") != "") {
                   requireView().findViewById<EditText>(R.id.mobile).setText(bundle.getString("mobile"))
                   requestLogin(true)
               }
            }
        }

    }

    /**
     * The mobile check looks only at length: 10 or more characters passes. For example, a 9-digit
     * entry sets the field error and sends nothing.
     */
    fun requestLogin(isResend:Boolean) {
        val mobile = requireView().findViewById<EditText>(R.id.mobile);
        if (mobile.text.length < 10) {
            requireView().findViewById<EditText>(R.id.mobile).error  = "Please provide a 10 digit mobile"
            return;
        }
        // The progress dialog appears before the request is sent.
        showProgress("Please wait..","Signing in")
        this.postRequest(
            "yp/login",
            "login",
            arrayListOf("mobile"),
            arrayListOf(requireView().findViewById<EditText>(R.id.mobile).text.toString())
        )
    }

    /**
     * The fields are checked in the order mobile, OTP, name, and the method stops at the first
     * failure, so only one field shows an error at a time. For example, a 3-character OTP together
     * with a 2-character name flags only the OTP.
     */
    fun verifyAccount() {
        val mobile = requireView().findViewById<EditText>(R.id.mobile);
        if (mobile.text.length < 10) {
            requireView().findViewById<EditText>(R.id.mobile).error  = "Please provide a 10 digit mobile"
            return;
        }
        val otpText = requireView().findViewById<EditText>(R.id.otp);
        if (otpText.text.length < 4) {
            requireView().findViewById<EditText>(R.id.otp).error  = "Please provide a valid OTP"
            return;
        }
        val nameText = requireView().findViewById<EditText>(R.id.name);
        if (nameText.text.length < 3) {
            requireView().findViewById<EditText>(R.id.name).error  = "Please provide a valid Name"
            return;
        }
        showProgress("Please wait..","Verifying Account")
        // Values are listed in the same order as the names mobile, otp, rid, name, because
        // postRequest pairs them by position.
        this.postRequest(
            "yp/verify_mobile",
            "otp",
            arrayListOf("mobile", "otp", "rid", "name"),
            arrayListOf(
                requireView().findViewById<EditText>(R.id.mobile).text.toString(),
                requireView().findViewById<EditText>(R.id.otp).text.toString(),
                referralId,
                requireView().findViewById<EditText>(R.id.name).text.toString()
            )
        )
    }

    /**
     * names and params are paired by position, so both lists must list the fields in the same
     * order. If no user is stored, the token header value is null.
     */
    private fun postRequest(url: String, key: String, names: ArrayList<String>, params: ArrayList<String>) {
        // The full URL is the base path plus url; for example, "yp/login" is posted to the api
        // path ending in yp/login.
        AndroidNetworking.post("https://backend.example/api/" + url).addBodyParameter(
            ParamsBuilder.buildParams(
                names,
                params
            )
        ).addHeaders("token", Auth.companion.getUser()?.token)
            .setPriority(
                Priority.HIGH
            ).build()
            .getAsJSONObject(
                AuthResponseListener(
                    this,
                    key
                )
            )
    }

    // A cancelable dialog only informs, with an "OK" button; otherwise the button runs func and
    // "cancel" closes it.
    fun showConfirmDialog(
        cancelable: Boolean,
        title: String,
        msg: String,
        icon: Int,
        button: String? = "Confirm",
        func: () -> Unit
    ) {
        // Nothing is shown when the fragment has no context, for example after it has been
        // detached.
        context?.let {
            modal = MessageDialog(it)
                .setColor(ContextCompat.getColor(it, R.color.color_orange))
                .setIcon(icon)
                .setTitle(title)
                .setMessage(msg)
            if (cancelable) modal.setNegativeButton("OK", ModalOkListener())
            else {
                // The null check matters: the "Confirm" default applies only when the argument is
                // left out, not when null is passed.
                modal.setPositiveButton(button ?: "Confirm", AuthActionClickListener(this, icon, title, msg, cancelable, button ?: "Confirm", func))
                modal.setNegativeButton("cancel", BlankClickListener())
            }
            modal.show()
        }
    }

    /**
     * Without a context no dialog is built, and the dialog field stays unset.
     */
    private fun showProgress(title: String, msg: String) {
        context?.let {
            Log.w("PRO", "getting in")
            this.dialog = ProgressDialog(it)
                .setColor(ContextCompat.getColor(it, R.color.primary_dark))
                .setTitle(title)
                .setMessage(msg)
                .show()
            Log.w("PRO1",  "end")
        }
    }
}
