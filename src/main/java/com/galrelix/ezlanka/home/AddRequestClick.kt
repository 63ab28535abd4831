/*
 * Drawer click handler that swaps a PaymentRequestFragment into HomeActivity's container. It
 * reaches the activity through the item setup, its group and that group's DrawerSetup, and the
 * cast fails for any other activity.
 */
package com.galrelix.ezlanka.home

import android.view.View
import com.galrelix.ezlanka.listeners.PaymentRequestFragment
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.network.FragmentNavigator

internal class AddRequestClick(private val item: AddRequestItemSetup): (View?) -> Boolean {

    override fun invoke(view: View?): Boolean {
        PaymentRequestFragment().also {
            FragmentNavigator.replaceFragment(it, item.group.setup.activity as HomeActivity, R.id.container, "frag", 250)
        }
        return false
    }

}
