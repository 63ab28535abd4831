/*
 * A drawer-item setup that attaches a DthItemClick holding this setup, so the click can walk back
 * through group.setup to the activity.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Gives the DTH drawer item a click that opens the DTH recharge screen.
 */
internal class DthClickSetup(val group: DthItemSetup): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.onClick(DthItemClick(this))
    }

}
