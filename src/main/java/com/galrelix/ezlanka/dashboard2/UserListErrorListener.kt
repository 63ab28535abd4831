/*
 * Handles the Ok button of the user-list warning: it clears the stored session and opens the login
 * screen from the fragment that made the request.
 */
package com.galrelix.ezlanka.dashboard2

import android.view.View
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class UserListErrorListener(val callback: UserListCallback,  val response: JSONObject?) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        Auth.companion.clearSession()
        with(callback) {
            fragment.startActivity(fragment.context?.intentFor<LoginActivity>())
        }
    }
}
