/*
 * Routes a click on the auth form by reading auth_mode_switch: unchecked runs
 * host.attemptLogin(true), and checked runs host.attemptSignup().
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.Switch

import com.galrelix.ezlanka.R

internal class AuthSwitchClickListener(private val host: AuthFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val isChecked = host.requireView().findViewById<Switch>(R.id.auth_mode_switch).isChecked
        // Unchecked means login mode, the same mode RegisterToggleListener labels Login.
        if (!isChecked)
            host.attemptLogin(true)
        else
            host.attemptSignup()
    }
}
