/*
 * Handles the server's JSON reply for the two auth steps, chosen by action: "login" and "otp".
 * Each reply first closes the owner's dialog and then checks the error flag. A successful login
 * reveals the OTP controls and stores the referral id and name on the AuthFragment. A successful
 * OTP reply passes those stored values, with the limit, to a new BeneficiaryFragment. The otp step
 * reads the referralId set by an earlier login reply, so login must succeed first. A failed status
 * shows a confirm dialog, and a set error flag shows a warning dialog with the reply's message.
 */
package com.galrelix.ezlanka.beneficiary3

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R
import kotlinx.android.synthetic.main.fragment_auth_page.*
import kotlinx.android.synthetic.main.fragment_auth_page.mobile as mobile_edit
import kotlinx.android.synthetic.main.fragment_auth_page.name as name_edit
import org.json.JSONObject

class AuthResponseListener(private val owner: AuthFragment,
                                   private val action: String) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject) {
        if (owner.dialog != null) {
            owner.dialog.dismiss()
        } else {
            Log.w("wewew", "not init")
        }

        Log.w("LOGIN", response.toString())
        // A reply without an "error" key counts as an error, so a body of only
        // {"status":"success"} goes to the warning dialog.
        if (!response.optBoolean("error", true)) {
            when(action){
                "login" -> {
                    if (response.optString("status") == "success") {
                        with(owner) {
                            otp_label.visibility = View.VISIBLE
                            otp_button.visibility = View.VISIBLE
                            name_label.visibility = View.VISIBLE
                            // The rid kept here is later sent as c_id once the OTP step succeeds.
                            referralId = response.optString("rid")
                            mobile = mobile_edit.text.toString()
                            // customerName holds the reply's "name" value, which is also shown in
                            // the name field.
                            customerName = response.optString("name")
                            name_edit.setText(customerName)
                            auth_button.text = "Resend"
                        }
                    } else {
                        val message = response.optString("description")
                        // For example, status "failed" gives the title "FAILED", and the
                        // description becomes the message.
                        val title = response.optString("status").toUpperCase()
                        owner.showConfirmDialog(true,title, message, R.drawable.ic_warning, null, ErrorDismissAction)
                    }
                }
                "otp" -> {
                    if (response.optString("status") == "success") {
                        // The mobile number is read from the field again at this step, so a number
                        // edited after login is the one passed on.
                        owner.mobile = owner.mobile_edit.text.toString()
                        owner.customerName = response.optString("name")
                        val balance = response.optString("limit")
                        owner.balanceLimit = balance.toDouble()
                        val mobile = owner.mobile
                        val referralCode = owner.referralId
                        val customerName = owner.customerName
                        val balanceLimit = owner.balanceLimit
                        val fragment = BeneficiaryFragment()
                        fragment.arguments = Bundle().apply {
                            putString("c_mobile", mobile)
                            putString("c_id", referralCode)
                            putString("c_name", customerName)
                            putDouble("c_limit", balanceLimit)
                        }
                        val existingFragment = owner.fragmentManager!!.findFragmentById(R.id.container)
                        // The new fragment is added only after removing the one found in
                        // R.id.container; if the container is empty, nothing is shown.
                        if(existingFragment != null){
                            owner.fragmentManager!!.beginTransaction().remove(existingFragment)
                                    .add(R.id.container,fragment,"")
                                    .commit()
                        }

                    } else {
                        // A "failure" status gets the error icon; any other status that is not
                        // "success" gets ic_success.
                        val icon = if (response.optString("status") == "failure")
                            R.drawable.ic_error else R.drawable.ic_success
                        val message = response.optString("description")
                        val title = response.optString("status").toUpperCase()
                        owner.showConfirmDialog(true, title, message, icon, null, SuccessDismissAction)
                    }
                }
            }
        } else {

            // Without a context, the warning is not shown.
            owner.context?.let {
                com.awesome.dialog.MessageDialog(it)
                        .setColor(ContextCompat.getColor(it, R.color.color_orange))
                        .setIcon(R.drawable.ic_warning)
                        .setTitle("Warning...!")
                        .setPositiveButton("Ok", AuthWarningOkListener())
                        .setMessage(response.optString("message"))
                        .show()
            }

        }
    }

    /**
     * Errors are only logged and the dialog closed; nothing is shown to the user.
     */
    override fun onError(anError: ANError?) {
        Log.w("ERROR", "${anError?.errorDetail}\n${anError?.errorBody}")
        if (owner.dialog != null) {
            owner.dialog.dismiss()
        }
    }
}
