/*
 * Adds Add Request and View Request items to an expandable drawer group. Each item setup holds
 * this group, whose setup lets the click handlers reach the activity.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

internal class RequestGroupSetup(val setup: DrawerSetup): (co.zsmb.materialdrawerkt.draweritems.expandable.ExpandableDrawerItemKt) -> Unit {

    override fun invoke(sub: co.zsmb.materialdrawerkt.draweritems.expandable.ExpandableDrawerItemKt) {
        sub.apply {
            primaryItem("Add Request", setup = AddRequestItemSetup(this@RequestGroupSetup))
            primaryItem("View Request", setup = ViewRequestItemSetup(this@RequestGroupSetup))
        }
    }

}
