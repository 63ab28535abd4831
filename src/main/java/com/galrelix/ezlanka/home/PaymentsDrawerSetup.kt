/*
 * Sets the received-funds drawer item to open a new FundHistoryFragment, reaching the activity
 * through group.setup.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.deposit.history.FundHistoryFragment
import com.galrelix.ezlanka.network.FragmentNavigator
import org.jetbrains.anko.bundleOf

/**
 * Opens the fund history of "fund/received"; false leaves the click unconsumed.
 */
internal class PaymentsDrawerSetup(val group: FundGroupSetup): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.onClick {
            FundHistoryFragment().also {
                // "url" picks which fund history is loaded. "transfer" set to false leaves out the
                // user filter that TransferDrawerSetup turns on.
                it.arguments = bundleOf("url" to "received", "transfer" to false)
                FragmentNavigator.replaceFragment(it, group.setup.activity, R.id.container, "frag", 250)
            }
            // Returning false keeps the drawer's default click handling.
            false
        }
    }

}
