/*
 * Handles the Ok button of the warning dialog shown after a failed bank reply. It clears the
 * stored session, then starts LoginActivity from the fragment that made the request, so the user
 * has to sign in again.
 */
package com.galrelix.ezlanka.bank

import android.view.View
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class BankLoginClickListener(
    private val responseListener: BankResponseListener,
    private val result: JSONObject
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Auth.companion.clearSession()
        responseListener.fragment.startActivity(responseListener.fragment.context?.intentFor<LoginActivity>())
    }
}
