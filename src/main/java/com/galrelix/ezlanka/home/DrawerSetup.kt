/*
 * Passed to the MaterialDrawerKt DSL as a builder lambda. Each group setup receives this instance
 * and reaches HomeActivity through its activity property.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.expandable.expandableItem
import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

/**
 * Fills the drawer: the recharge, history and request groups, then About. Every group and item
 * reaches the activity through this setup.
 */
internal class DrawerSetup(val activity: HomeActivity): (DrawerBuilderKt) -> Unit {

    override fun invoke(builder: DrawerBuilderKt) {
        // One HomeDrawerBuilder serves both as the Recharge group's setup and as the About
        // action's parent.
        val recharge = HomeDrawerBuilder(this)
        builder.apply {
            // The toolbar and header come from the activity and are set before any item is added.
            toolbar = activity.getToolbar()
            headerView = activity.getHeader()
            expandableItem("Recharge", recharge)
            expandableItem("History", FundGroupSetup(this@DrawerSetup))
            expandableItem("Requests", RequestGroupSetup(this@DrawerSetup))
            primaryItem("About", setup = OpenAboutAction(recharge))
        }
    }

}
