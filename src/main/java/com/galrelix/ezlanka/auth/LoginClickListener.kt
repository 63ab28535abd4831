/*
 * Checks the username and password fields of LoginActivity. If both pass, it shows a progress
 * dialog and posts the credentials to the login endpoint, passing the JSON response to
 * LoginListener.
 */
package com.galrelix.ezlanka.auth

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.awesome.dialog.ProgressDialog
import com.crashlytics.android.Crashlytics
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.network.ParamsBuilder

internal class LoginClickListener(private val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            // Blank includes empty and whitespace-only text, so "   " is rejected. The username is
            // checked first, so a click shows at most one error and sends no request when a check
            // fails.
            if (activity.findViewById<EditText>(R.id.username).text.toString()
                            .isNullOrBlank() ||
                    activity.findViewById<EditText>(R.id.username).text.isEmpty()) {
                activity.findViewById<EditText>(R.id.username).error = "Invalid Username"
                return
            }

            if (activity.findViewById<EditText>(R.id.password).text.toString()
                            .isNullOrBlank() ||
                    activity.findViewById<EditText>(R.id.password).text.isEmpty()) {
                activity.findViewById<EditText>(R.id.password).error = "Invalid Password"
                return
            }

            // Keys and values are matched by index, so a new parameter must be appended to both
            // lists at the same position. iex is always sent as "1".
            val keys = arrayListOf("username", "password", "iex")
            val params = arrayListOf(
                    activity.findViewById<EditText>(R.id.username).text.toString(),
                    activity.findViewById<EditText>(R.id.password).text.toString(),
                    "1")

            // Fills the activity's lateinit progress field before the request starts.
            activity.progress = ProgressDialog(activity)
                    .setTitle("Please Wait..")
                    .setMessage("Authenticating...")
                    .setColor(ContextCompat.getColor(activity,
                            R.color.colorPrimary))
                    .show()

            AndroidNetworking.post("https://service.example/api/login")
                    .addBodyParameter(ParamsBuilder.buildParams(keys, params))
                    .setPriority(Priority.HIGH).build()
                    .getAsJSONObject(LoginListener(activity, "login"))
        } catch (e: Exception) {
            // Exceptions are reported to Crashlytics and not rethrown.
            Crashlytics.logException(e)
        }
    }
}
