/*
 * SwipeRefreshLayout calls this when the user pulls. It only starts the reload and never clears
 * the spinner itself.
 */
package com.galrelix.ezlanka.home

import android.support.v4.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh reloads the dashboard; DashboardResponseListener stops the spinner.
 */
internal class SwipeRefreshListener(private val activity: HomeActivity) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        activity.loadDashboard()
    }

}
