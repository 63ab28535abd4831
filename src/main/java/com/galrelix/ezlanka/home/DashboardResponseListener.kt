/*
 * One listener is created per dashboard request, with its key chosen at construction. Each reply
 * is routed into HomeActivity's setters and views.
 */
package com.galrelix.ezlanka.home

import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R
import org.json.JSONObject

/**
 * "dash" fills the news marquee, "update" sets the pending-update flag, "has_dth" sets the DTH flag
 * and then builds the drawer. Every reply stops the swipe spinner.
 */
internal class DashboardResponseListener(private val activity: HomeActivity, private val key: String) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject) {
        // findViewCached may return null, and then the spinner update is skipped.
        activity.findViewCached<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        // An unknown key only stops the spinner. A missing field reads as false through
        // optBoolean.
        when (key) {
            "dash" -> response.optJSONArray("news")?.let { activity.showNewsMarquee(it) }
            "update" -> activity.setUpdatePending(response.optBoolean("update"))
            "has_dth" -> {
                activity.setDthEnabled(response.optBoolean("has_dth"))
                // setupDrawer runs only for "has_dth" replies, and only after the flag has been
                // stored.
                HomeActivity.setupDrawer(activity)
            }
        }
    }

    override fun onError(error: ANError?) {
        activity.findViewCached<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        // Failures are only logged with the key, so the flags and the drawer keep their current
        // state.
        Log.w("HOME", "$key: ${error?.errorDetail}")
    }

}
