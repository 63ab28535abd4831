/*
 * Handles the JSON replies to the login, signup and OTP requests sent from an AuthFragment; the
 * requestType string given at construction picks which branch runs. Every reply first dismisses
 * the fragment's progress dialog. The reply then either writes session values such as token, txnId
 * and customer details into the fragment, or shows a dialog. A successful login replaces the
 * screen with BeneficiaryFragment, and a successful OTP check calls the fragment's attemptLogin.
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Switch
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import org.json.JSONObject

class AuthResponseListener(private val activity : AuthFragment, private val requestType : String) : JSONObjectRequestListener{
    override fun onResponse(response: JSONObject) {
        if (activity.dialog!=null){
            activity.dialog!!.dismiss()
        }else{
            Log.w("wewew", "not init")
        }
        // the session token is kept out of the log
        Log.w("LOGIN", JSONObject(response.toString()).apply { remove("token1") }.toString())
        // The default of true means that a reply with no "error" field takes the warning branch.
        // For example, {"message":"x"} shows a dialog with the text x.
        val error= response.optBoolean("error", true)
        if (!error){
            // Any other requestType does nothing here beyond closing the dialog.
            when(requestType){
                "login"->{
                    // The token is stored before status is checked, so failed replies overwrite it
                    // too, with "" when token1 is absent.
                    activity.token = response.optString("token1")
                    val status = response.optString("status")
                    if(status == "success") {
                        val data = response.optJSONObject("data")

                        activity.customerId = data.optString("customerId")
                        activity.mobile = data.optString("mobileNumber")
                        activity.customerName = data.optString("name")
                        activity.balanceLimit = data.optString("balanceLimit").toDouble()
                        // Values are taken from the fragment's fields just set, so those fields
                        // and the new fragment agree.
                        val fragment = BeneficiaryFragment.newInstance(activity.mobile,activity.customerId,activity.customerName, activity.balanceLimit, activity.token)
                        // addToBackStack lets Back return to this auth screen rather than leaving
                        // it.
                        activity.fragmentManager!!
                            .beginTransaction()
                            .replace(
                                R.id.container,fragment,""
                            )
                            .addToBackStack("")
                            .commit()
                    } else {
                        val desc = response.optString("description")
                        val status = response.optString("status").toUpperCase()
                        activity.showConfirmDialog(true,status,desc, R.drawable.ic_warning, func = LoginErrorAction )
                        val desc2 = response.optString("description")
                        // The reply "not exist" turns the auth mode switch on, in addition to
                        // showing the dialog.
                        if (desc2 == "not exist"){
                            activity.requireView().findViewById<Switch>(R.id.auth_mode_switch).isChecked = true
                        }

                    }

                }
                "signup"->{
                    activity.token = response.optString("token1")
                    activity.txnId = response.optString("txn_id")
                    val status = response.optString("status")
                    if (status == "success"){
                        // The OTP field and button appear only after a successful signup, so the
                        // OTP step cannot be reached first.
                        activity.requireView().findViewById<TextInputLayout>(R.id.otp_label).visibility = View.VISIBLE
                        activity.requireView().findViewById<Button>(R.id.otp_button).visibility = View.VISIBLE
                    } else {
                        val desc = response.optString("description")
                        val status = response.optString("status").toUpperCase()
                        activity.showConfirmDialog(true,status,desc, R.drawable.ic_warning, func = SignupErrorAction )
                    }
                }
                "otp"->{
                    activity.token = response.optString("token1")
                    val status = response.optString("status")
                    // Only the status "failure" gets the error icon. Any other value, including an
                    // empty one, gets the success icon.
                    val icon = if (status == "failure") R.drawable.ic_error else R.drawable.ic_success
                    val desc = response.optString("description")
                    val status2 = response.optString("status").toUpperCase()
                    activity.showConfirmDialog(true,status2,desc, icon, func = OtpErrorAction )
                    if (response.optString("status") == "success"){
                        activity.attemptLogin()

                    }

                }
            }
        }else{
            // context is null when the fragment is detached, in which case no dialog is shown.
            val ctx = activity.context
            if (ctx!=null){
                MessageDialog(ctx)
                    .setColor(ContextCompat.getColor(ctx, R.color.color_deep_orange))
                    .setIcon(R.drawable.ic_warning)
                    .setTitle("Warning...!")
                    .setPositiveButton("Ok", AuthWarningOkListener())
                    .setMessage(response.optString("message"))
                    .show()
            }
        }

    }

    /**
     * A network or parse failure is only logged, and the dialog is closed; the user sees no
     * message.
     */
    override fun onError(e: ANError?) {
        Log.w("ERROR", "${e?.errorDetail}\n${e?.errorBody}")
        if (activity.dialog!=null){
            activity.dialog!!.dismiss()
        }
    }

}
