/*
 * Sets the history drawer item so that each click replaces the container with a new
 * RechargeHistoryFragment.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.network.FragmentNavigator
import com.galrelix.ezlanka.recharge.RechargeHistoryFragment

/**
 * Opens the recharge history; false leaves the click unconsumed.
 */
internal class HistoryDrawerSetup(val group: FundGroupSetup): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.onClick {
            FragmentNavigator.replaceFragment(RechargeHistoryFragment(), group.setup.activity, R.id.container, "frag", 250)
            // Returning false lets the drawer go on with its default handling, such as closing
            // itself.
            false
        }
    }

}
