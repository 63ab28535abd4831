/*
 * Drawer click handler that replaces HomeActivity's container with a ReportFragment, reaching the
 * activity through item, group and DrawerSetup. The cast fails for other activities.
 */
package com.galrelix.ezlanka.home

import android.view.View
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.listeners.ReportFragment
import com.galrelix.ezlanka.network.FragmentNavigator

internal class ViewRequestClick(private val item: ViewRequestItemSetup): (View?) -> Boolean {

    override fun invoke(view: View?): Boolean {
        ReportFragment().also {
            FragmentNavigator.replaceFragment(it, item.group.setup.activity as HomeActivity, R.id.container, "frag", 250)
        }
        return false
    }

}
