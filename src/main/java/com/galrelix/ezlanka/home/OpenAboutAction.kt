/*
 * Attaches a BetaAboutClick that holds this action, so the click can reach HomeDrawerBuilder
 * through parent.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * The About item; its click reaches the activity through parent.home.
 */
internal class OpenAboutAction(val parent: HomeDrawerBuilder): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.onClick(BetaAboutClick(this))
    }

}
