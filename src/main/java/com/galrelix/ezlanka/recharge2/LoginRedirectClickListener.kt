/*
 * On click, clears the saved session through Auth and then starts LoginActivity from the fragment
 * that owns the response listener. It is attached to the warning dialog shown for error replies.
 */
package com.galrelix.ezlanka.recharge2

import android.view.View

import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity

import org.jetbrains.anko.intentFor
import org.json.JSONObject

class LoginRedirectClickListener(private val parent: RechargeResponseListener, private val response: JSONObject) : View.OnClickListener {
    override fun onClick(view: View?) {
        Auth.companion.clearSession()
        parent.owner.startActivity(parent.owner.context?.intentFor<LoginActivity>())
    }
}
