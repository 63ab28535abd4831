/*
 * Receives the JSON reply to the create-user request and first dismisses the fragment's progress
 * dialog. It then either shows a message dialog with the reply's status and message, whose Ok
 * button closes the form through OkClickListener, or ends the session and opens LoginActivity.
 */
package com.galrelix.ezlanka.dashboard2

import android.support.v4.content.ContextCompat
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class UserCreatedCallback(internal val fragment: NewUserFragment) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {
        Log.w("FFD", response.toString())
        if (fragment.progress?.isShowing == true)
            fragment.progress.dismiss()
        // optBoolean defaults to true, so a reply without an error key takes the login branch.
        // Only an explicit error=false shows the message dialog.
        if (!response.optBoolean("error", true)) fragment.context?.apply {
            com.awesome.dialog.MessageDialog(this).setTitle(response.optString("status"))
                .setPositiveButton("Ok",
                    OkClickListener(
                        this@UserCreatedCallback,
                        response
                    )
                )
                .setMessage(response.optString("message"))
                .run {
                    // FAILURE and SUCCESS set a white color with the error or success icon. Any
                    // other status shows the dialog with neither.
                    when (response.optString("status")) {
                        "FAILURE" -> setColor(
                            ContextCompat.getColor(
                                this@apply,
                                android.R.color.white
                            )
                        ).setIcon(R.drawable.ic_error)
                        "SUCCESS" -> setColor(
                            ContextCompat.getColor(
                                this@apply,
                                android.R.color.white
                            )
                        ).setIcon(R.drawable.ic_success)
                    }
                    show()
                }
        }
        else {
            Auth.companion.clearSession()
            fragment.startActivity(fragment.context?.intentFor<LoginActivity>())
        }
    }

    /**
     * A failed request only closes the progress dialog: no message is shown and the form stays
     * open.
     */
    override fun onError(e: ANError?) {
        if (fragment.progress.isShowing)
            fragment.progress.dismiss()
    }
}
