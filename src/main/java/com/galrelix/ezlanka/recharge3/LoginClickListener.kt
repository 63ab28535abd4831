/*
 * Click handler for the Ok button of the failure warning that RechargeResponseListener shows: it
 * clears the stored session, then opens the login screen from the recharge page.
 */
package com.galrelix.ezlanka.recharge3

import android.content.Intent
import android.view.View
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import org.json.JSONObject

class LoginClickListener internal constructor(private val parent: RechargeResponseListener, private val response: JSONObject) : View.OnClickListener {

    override fun onClick(v: View?) {
        Auth.companion.clearSession()
        parent.fragment.startActivity(parent.fragment.context?.let { Intent(it, LoginActivity::class.java) })
    }
}
