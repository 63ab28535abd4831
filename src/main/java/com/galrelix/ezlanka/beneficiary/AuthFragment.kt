/*
 * Drives sign-in by mobile number. It inflates the auth layout and wires a mode switch and two
 * buttons to listener classes that get this fragment back. It exposes attemptLogin, attemptSignup
 * and verifyOtp for those listeners to call. Each of those checks field lengths, may open a
 * progress dialog, and posts form fields through postRequest, which merges them with app data in
 * ParamsBuilder and hands the JSON reply to AuthResponseListener under a key naming the step. The
 * public fields hold state shared with those listeners, such as the token and txnId sent with
 * later requests and the open progress dialog.
 */
package com.galrelix.ezlanka.beneficiary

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
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder

    class AuthFragment : Fragment() {

        /**
         * Of these public fields only token and txnId are read in this class, and only as request
         * parameters.
         */
        var balanceLimit = 0.0
        var customerName: String = ""
        var mobile: String = ""
        var customerId: String = ""
        var txnId: String = ""
        var token: String = ""
        /**
         * Set only by showProgressDialog, so it stays uninitialised until a progress dialog has
         * been shown while a context was attached.
         */
        lateinit var dialog: Dialog
        private lateinit var modalDialog: com.awesome.dialog.MessageDialog

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {

            val view =  inflater.inflate(R.layout.fragment_auth_page, container, false)

            return view
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Each listener receives this fragment so it can call back into its public methods.
            val settings: Switch = requireView().findViewById(R.id.auth_mode_switch);
            settings.setOnCheckedChangeListener(RegisterToggleListener(this));

            requireView().findViewById<Button>(R.id.auth_button).setOnClickListener(AuthSwitchClickListener(this))


            requireView().findViewById<Button>(R.id.otp_button).setOnClickListener(SubmitClickListener(this))
        }

        /**
         * With withFcm set, token is added as token1 and a progress dialog is shown; without it
         * only the mobile is posted and no dialog opens.
         */
        fun attemptLogin(withFcm: Boolean = false) {
            var nameObj = requireView().findViewById<EditText>(R.id.mobile)

            // Any entry shorter than 10 characters is rejected with a field error and nothing is
            // sent; longer entries pass.
            if (nameObj.text.length < 10){
                requireView().findViewById<EditText>(R.id.mobile).error = "Please provide a 10 digit mobile"
                return
            }

            if(withFcm) {
                showProgressDialog("Please wait..", "Signing in")

                postRequest("mt/login", "login",
                    arrayListOf("mobile", "token1"),
                    arrayListOf(requireView().findViewById<EditText>(R.id.mobile).text.toString(), token))
            }else {
                postRequest("mt/login", "login",
                    arrayListOf("mobile"),
                    arrayListOf(requireView().findViewById<EditText>(R.id.mobile).text.toString()))
            }
        }

        fun attemptSignup() {
            var nameObj = requireView().findViewById<EditText>(R.id.mobile)

            // Checks run in order, so only the first failing field gets an error: a mobile under
            // 10 characters, then a name under 3.
            if (nameObj.text.length < 10){
                requireView().findViewById<EditText>(R.id.mobile).error = "Please provide a 10 digit mobile"
                return
            }

            nameObj = requireView().findViewById<EditText>(R.id.name)

            if (nameObj.text.length < 3){
                requireView().findViewById<EditText>(R.id.name).error = "Please provide a valid name"
                return
            }

            showProgressDialog("Please wait..", "Signing up")

            postRequest("mt/signup", "signup",
                arrayListOf("mobile", "name", "token1"),
                arrayListOf(requireView().findViewById<EditText>(R.id.mobile).text.toString(),
                    requireView().findViewById<EditText>(R.id.name).text.toString(), token))
        }

        fun verifyOtp() {
            var nameObj = requireView().findViewById<EditText>(R.id.mobile)

            if (nameObj.text.length < 10){
                requireView().findViewById<EditText>(R.id.mobile).error = "Please provide a 10 digit mobile"
                return
            }

            nameObj = requireView().findViewById<EditText>(R.id.otp)

            // An OTP of 4 or more characters passes, for example 1234 or 123456.
            if (nameObj.text.length < 4){
                requireView().findViewById<EditText>(R.id.otp).error = "Please provide a valid OTP"
                return
            }

            showProgressDialog("Please wait..", "Verifying Account")

            // txnId and token are sent with whatever values they hold when this is called.
            postRequest("mt/verify_mobile", "otp",
                arrayListOf("mobile", "otp", "token1", "txn_id"),
                arrayListOf(requireView().findViewById<EditText>(R.id.mobile).text.toString(),
                    requireView().findViewById<EditText>(R.id.otp).text.toString(), token, txnId))
        }

        /**
         * ParamsBuilder pairs names and params by index, so params needs at least as many entries
         * as names; key tells AuthResponseListener which step the reply belongs to.
         */
        private fun postRequest(
            url: String, key: String, names: ArrayList<String>, params: ArrayList<String>
        ) {
            val postRequest = com.androidnetworking.AndroidNetworking.post("https://service.example/api/" + url)
                .addBodyParameter(ParamsBuilder.buildParams(names, params))
            postRequest
                .addHeaders("token", Auth.companion.getUser()?.token)
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build().getAsJSONObject(AuthResponseListener(this, key))
        }

        private fun showProgressDialog(title: String, msg: String) {
            val ctx = context
            // Without an attached context nothing is shown and dialog is not reassigned.
            if (ctx != null) {
                Log.w("PRO", "getting in")
                dialog = com.awesome.dialog.ProgressDialog(ctx)
                    .setColor(ContextCompat.getColor(ctx, R.color.primary_dark))
                    .setTitle(title)
                    .setMessage(msg)
                    .show()
                Log.w("PRO1", "end")
            }
        }

        /**
         * With show true the dialog only informs, with a single "OK" button; otherwise the button
         * runs func and "cancel" closes it.
         */
        fun showConfirmDialog(
            show: Boolean,
            title: String,
            msg: String,
            icon: Int,
            button: String = "Confirm",
            func: () -> Unit
        ) {

            val ctx = context
            if (ctx != null) {
                modalDialog = com.awesome.dialog.MessageDialog(ctx)
                    .setColor(ContextCompat.getColor(ctx, R.color.color_deep_orange))
                    .setIcon(icon)
                    .setTitle(title)
                    .setMessage(msg)
                if (show) modalDialog.setNegativeButton("OK", AuthInfoOkListener())
                else {
                    // The listener gets every argument, including icon, title and message, along
                    // with func.
                    modalDialog.setPositiveButton(button, AuthActionClickListener(this, icon, title, msg, show, button, func))
                    modalDialog.setNegativeButton("cancel", PlaceholderClickListener())
                }
                modalDialog.show()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()

        }


        companion object {
        }

    }
