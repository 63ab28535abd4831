package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Gives the utility drawer item a click that opens the utility recharge screen.
 */
internal class UtilityItemSetup(val group: RechargeItemSetup): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.onClick(RechargeItemClick(this))
    }

}
