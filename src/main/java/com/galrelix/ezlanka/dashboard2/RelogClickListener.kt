/*
 * Handles the Ok button of a failed status update: it clears the stored session and starts the
 * login screen from the callback's context.
 */
package com.galrelix.ezlanka.dashboard2

import android.view.View
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class RelogClickListener( val callback: StatusUpdateCallback,  val response: JSONObject) : View.OnClickListener {
    override fun onClick(view: View?) {
        Auth.companion.clearSession()
        callback.context.apply {
            startActivity(Auth.getContext().intentFor<LoginActivity>())
        }
    }

}
