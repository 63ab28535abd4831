package com.galrelix.ezlanka.recharge

import android.view.View

import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity

import org.jetbrains.anko.intentFor

import org.json.JSONObject

class LoginRedirectListener(private val listener : HistoryResponseListener, private val response : JSONObject) : View.OnClickListener {

    /**
     * Auth.companion.clearSession() runs before the login screen is started, on every "error" response.
     */
    override fun onClick(v: View?) {
        Auth.companion.clearSession()
        listener.fragment.startActivity(listener.fragment.context?.intentFor<LoginActivity>())
    }
}
