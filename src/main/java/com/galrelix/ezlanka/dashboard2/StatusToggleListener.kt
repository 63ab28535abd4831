/*
 * Starts a status flip for one row. It hides the status button behind a spinner, posts the
 * opposite status for the user and leaves the reply to StatusUpdateCallback, which shows the
 * button again.
 */
package com.galrelix.ezlanka.dashboard2

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.model.User
import com.galrelix.ezlanka.network.ParamsBuilder

internal class StatusToggleListener(private val holder: ParentViewHolder, private val user: User) :
        View.OnClickListener {
    override fun onClick(view: View?) {
        holder.itemView.findViewById<ImageButton>(R.id.status).setImageResource(R.drawable.ic_warning)
        holder.itemView.findViewById<ImageButton>(R.id.status).visibility = View.GONE
        holder.itemView.findViewById<ProgressBar>(R.id.status_pb).visibility = View.VISIBLE

        // Only "0" flips to "1". Any other value, including "1" or an unexpected one, is sent as
        // "0".
        val newStatus = if (user.status == "0") "1" else "0"

        // names and params are paired by position. The callback gets the same lists so it can
        // learn which status was sent.
        val names = arrayListOf("user", "status")
        val params = arrayListOf(user.userId, newStatus)

        with(holder.itemView){
            // Drops every request still pending in AndroidNetworking before posting this one.
            AndroidNetworking.cancelAll()
            AndroidNetworking.post("https://api.example/api/" + "user/status/update")
                    .addBodyParameter(ParamsBuilder.buildParams(names, params)).addHeaders("token", Auth.companion.getUser()?.token)
                    .setPriority(Priority.HIGH).build()
                    .getAsJSONObject(StatusUpdateCallback(holder, "status", names, params, context, user))
        }


    }
}
