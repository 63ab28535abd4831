/*
 * Makes the refresh button repeat the same "dashboard" request, tagged "dash", that the fragment
 * sends when its view is created.
 */
package com.galrelix.ezlanka.dashboard

import android.view.View

internal class DashboardRefreshClickListener(private val fragment: DashboardFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.request("dashboard", "dash", ArrayList<String>(), ArrayList<String>())
    }
}
