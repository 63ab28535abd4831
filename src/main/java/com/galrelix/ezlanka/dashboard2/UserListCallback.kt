/*
 * Handles the user-list reply for UsersFragment. Both paths stop the swipe refresh and dismiss the
 * progress dialog that fetchUsers opened. For the "rh" key, a successful reply goes to showUsers,
 * and a reply carrying an error opens a warning dialog whose Ok button logs out through
 * UserListErrorListener.
 */
package com.galrelix.ezlanka.dashboard2

import com.galrelix.ezlanka.network.requireView
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R
import org.json.JSONObject

class UserListCallback(internal val fragment: UsersFragment, private val key: String) : JSONObjectRequestListener {
    override fun onResponse(response: JSONObject) {

        with(fragment) {
            // The user has left the screen: only the progress is closed.
            if (view == null) { progress.dismiss(); return }
            // Turning refreshing off ends the pull-to-refresh animation started through
            // UsersRefreshListener.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            progress.dismiss()
            // Other keys only close the progress dialog.
            when (key) {
                "rh" -> {
                    // What counts is whether the key is present: an "error" field set even to
                    // false goes to the dialog.
                    if (!response.has("error"))
                        fragment.showUsers(response.optJSONArray("users"))
                    else {
                        context?.let {
                            com.awesome.dialog.MessageDialog(it)
                                    .setColor(ContextCompat.getColor(it, R.color.color_orange))
                                    .setIcon(R.drawable.ic_warning)
                                    .setTitle("Warning...!")
                                    .setPositiveButton("Ok", UserListErrorListener(this@UserListCallback, response))
                                    .setMessage(response.optString("message"))
                                    .show()
                        }!!
                    }

                }
                else -> {}
            }
        }
    }

    /**
     * A network failure shows nothing, and the list keeps whatever it showed before.
     */
    override fun onError(anError: ANError?) {
        with(fragment) {
            // The user has left the screen: only the progress is closed.
            if (view == null) { progress.dismiss(); return }
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            progress.dismiss()
        }
    }
}
