/*
 * Handles Ok on the dashboard's warning dialog. It clears the stored session and starts
 * LoginActivity from the dashboard fragment, which sends the user back to sign in after an error
 * reply.
 */
package com.galrelix.ezlanka.dashboard

import android.view.View
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class DashboardLoginClickListener(
    private val responseListener: DashboardResponseListener,
    private val response: JSONObject
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Auth.companion.clearSession()
        responseListener.fragment.startActivity(responseListener.fragment.context?.intentFor<LoginActivity>())
    }
}
