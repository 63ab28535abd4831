package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * The DTH item: its click, from UtilityItemSetup, reaches the activity through setup.
 */
internal class RechargeItemSetup(builder: HomeDrawerBuilder): (PrimaryDrawerItemKt) -> Unit {

    val setup: DrawerSetup = builder.home

    override fun invoke(item: PrimaryDrawerItemKt) {
        UtilityItemSetup(this)(item)
    }

}
