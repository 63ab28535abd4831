/*
 * Clears the stored session and opens LoginActivity from the fragment when the warning dialog's
 * button is tapped.
 */
package com.galrelix.ezlanka.deposit.history

import android.view.View
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class LoginRedirectListener(private val listener: TransactionsResponseListener, private val response: JSONObject) : View.OnClickListener {
    override fun onClick(view: View?) {
        Auth.companion.clearSession()
        listener.fragment.startActivity(listener.fragment.context?.intentFor<LoginActivity>())
    }
}
