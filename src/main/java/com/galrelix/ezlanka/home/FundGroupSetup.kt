/*
 * Fills an expandable drawer group with the Recharge, Fund Received and Fund Transferred items,
 * each configured by a setup object built with this group. this@FundGroupSetup is needed because
 * inside apply, this is the group item.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

internal class FundGroupSetup(val setup: DrawerSetup): (co.zsmb.materialdrawerkt.draweritems.expandable.ExpandableDrawerItemKt) -> Unit {

    override fun invoke(sub: co.zsmb.materialdrawerkt.draweritems.expandable.ExpandableDrawerItemKt) {
        sub.apply {
            primaryItem("Recharge", setup = HistoryDrawerSetup(this@FundGroupSetup))
            primaryItem("Fund Received", setup = PaymentsDrawerSetup(this@FundGroupSetup))
            primaryItem("Fund Transferred", setup = TransferDrawerSetup(this@FundGroupSetup))
        }
    }

}
