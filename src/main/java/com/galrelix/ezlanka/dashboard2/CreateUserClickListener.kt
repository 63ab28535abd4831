/*
 * Handles the create button of the new-user form. It shows a progress dialog, posts the six form
 * values as body parameters with the signed-in user's token in a "token" header, and hands the
 * JSON reply to UserCreatedCallback. The progress dialog is stored on the fragment so the callback
 * can dismiss it when the request ends.
 */
package com.galrelix.ezlanka.dashboard2

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder

internal class CreateUserClickListener(private val fragment: NewUserFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Runs only while the fragment has a context, so a detached fragment makes the click do
        // nothing. The fields are read through view!!, which throws if the fragment's view is
        // gone.
        fragment.context?.apply {
            fragment.progress = com.awesome.dialog.ProgressDialog(this)
                .setColor(ContextCompat.getColor(this, R.color.primary))
                .setTitle("Creating user...")
                .show()

            // Keys and values are two lists kept in the same order, index by index, so a new field
            // must be added at the same position in both. The role goes as a number string; for
            // example, the dist button gives "3".
            AndroidNetworking.post("https://service.example/api/" + "user/signup")
                .addBodyParameter(
                    ParamsBuilder.buildParams(
                        arrayListOf(
                            "name",
                            "email",
                            "mobile",
                            "username",
                            "password",
                            "role"
                        ),
                        arrayListOf<String>(
                            fragment.view!!.findViewById<EditText>(R.id.name).text.toString(),
                            fragment.view!!.findViewById<EditText>(R.id.email).text.toString(),
                            fragment.view!!.findViewById<EditText>(R.id.mobile).text.toString(),
                            fragment.view!!.findViewById<EditText>(R.id.username).text.toString(),
                            fragment.view!!.findViewById<EditText>(R.id.password).text.toString(),
                            fragment.selectedRole().toString()
                        )
                    )
                ).setPriority(Priority.HIGH)
                .addHeaders("token", Auth.companion.getUser()?.token)
                .build()
                .getAsJSONObject(
                    UserCreatedCallback(fragment)
                )
        }
    }
}
