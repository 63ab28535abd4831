/*
 * Takes the HomeDrawerBuilder only to keep its DrawerSetup.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * The DTH item: its click, from DthClickSetup, reaches the activity through setup.
 */
internal class DthItemSetup(builder: HomeDrawerBuilder): (PrimaryDrawerItemKt) -> Unit {

    val setup: DrawerSetup = builder.home

    override fun invoke(item: PrimaryDrawerItemKt) {
        // A new DthClickSetup is made each time the item is configured.
        DthClickSetup(this)(item)
    }

}
