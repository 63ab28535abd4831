/*
 * Attaches a ViewRequestClick, holding this setup, as the click handler of the configured drawer
 * item.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class ViewRequestItemSetup(val group: RequestGroupSetup): (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(item: PrimaryDrawerItemKt) {
        item.onClick(ViewRequestClick(this))
    }

}
