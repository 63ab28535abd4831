/*
 * Receives the reply to a status update and puts the row back in order: on every path the spinner
 * is hidden and the status button shown. On success the user object and the icon take the new
 * status, and a toast shows the server message. On a server-reported failure a dialog shows the
 * message, and its Ok button logs the user out through RelogClickListener. A network error instead
 * leaves a warning icon.
 */
package com.galrelix.ezlanka.dashboard2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.model.User
import com.galrelix.ezlanka.network.ParamsBuilder
import org.json.JSONObject

class StatusUpdateCallback(private val holder: ParentViewHolder, private val action: String,
                           private val names: ArrayList<String>,
                           private val params: ArrayList<String>, val context: Context,
                           private val user: User) : JSONObjectRequestListener {
    override fun onError(e: ANError?) {

        // On a network failure the user's status is not touched, so a retry sends the same value.
        holder.itemView.findViewById<ImageButton>(R.id.status).setImageResource(R.drawable.ic_warning)
        holder.itemView.findViewById<ImageButton>(R.id.status).visibility = View.VISIBLE
        holder.itemView.findViewById<ProgressBar>(R.id.status_pb).visibility = View.GONE

        Log.w("DASH", "${e?.errorDetail}\n${e?.errorBody}")
    }

    override fun onResponse(response: JSONObject) {
        Log.w("DASH", response.toString())

        // Only the "status" action is handled. Any other action string just logs the reply and
        // changes nothing on screen.
        when (action) {
            "status" -> {
                // A reply without an "error" field counts as a failure, because the default is
                // true.
                if (!response.optBoolean("error", true)) {
                    val params = ParamsBuilder.buildParams(this.names, this.params)
                    // The row's user keeps the new status, so the next tap sends the other one.
                    user.status = params["status"]!!
                    // Example: a user at "1" is sent "0", so a success shows ic_error. Sending "1"
                    // shows ic_success instead.
                    if (params["status"] == "0") {
                        holder.itemView.findViewById<ImageButton>(R.id.status).setImageResource(R.drawable.ic_error)
                    } else holder.itemView.findViewById<ImageButton>(R.id.status).setImageResource(R.drawable.ic_success)

                    holder.itemView.findViewById<ImageButton>(R.id.status).visibility = View.VISIBLE
                    holder.itemView.findViewById<ProgressBar>(R.id.status_pb).visibility = View.GONE
                    com.awesome.alert.Alerter.makeToast(context, response.optString("message"), 2000, true).show()

                }else {
                    // The button comes back with the warning icon StatusToggleListener set, and
                    // the user's status stays unchanged.
                    holder.itemView.findViewById<ImageButton>(R.id.status).visibility = View.VISIBLE
                    holder.itemView.findViewById<ProgressBar>(R.id.status_pb).visibility = View.GONE

                    context.apply {
                        com.awesome.dialog.MessageDialog(this)
                            .setColor(ContextCompat.getColor(this, R.color.color_orange))
                            .setIcon(R.drawable.ic_warning)
                            .setTitle("Warning...!")
                            .setPositiveButton("Ok", RelogClickListener(this@StatusUpdateCallback, response))
                            .setMessage(response.optString("message"))
                            .show()
                    }

                }
            }
        }
    }
}
