/*
 * Switches the auth form between register and login layouts when the mode switch changes. Checked
 * shows the name field and labels the action button Register. Unchecked hides the name field and
 * labels the button Login.
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.Button
import android.widget.CompoundButton

import com.galrelix.ezlanka.R

/* toggle switch to Login/Signup */

internal class RegisterToggleListener(private val host: AuthFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            host.requireView().findViewById<TextInputLayout>(R.id.name_label).visibility = View.VISIBLE
            // Both branches hide the OTP field and the OTP button, so any toggle leaves the OTP
            // step hidden.
            host.requireView().findViewById<TextInputLayout>(R.id.otp_label).visibility = View.GONE
            host.requireView().findViewById<Button>(R.id.otp_button).visibility = View.GONE
            host.requireView().findViewById<Button>(R.id.auth_button).text = "Register"
        } else {
            host.requireView().findViewById<Button>(R.id.auth_button).text = "Login"
            host.requireView().findViewById<TextInputLayout>(R.id.name_label).visibility = View.GONE
            host.requireView().findViewById<TextInputLayout>(R.id.otp_label).visibility = View.GONE
            host.requireView().findViewById<Button>(R.id.otp_button).visibility = View.GONE
        }

    }
}
