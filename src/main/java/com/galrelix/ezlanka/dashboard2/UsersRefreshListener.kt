/*
 * Pull-to-refresh reloads the same list with the "rh" key that UserListCallback handles.
 */
package com.galrelix.ezlanka.dashboard2

import android.support.v4.widget.SwipeRefreshLayout

internal class UsersRefreshListener(private val fragment: UsersFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.fetchUsers("user/list", "rh")
    }
}
