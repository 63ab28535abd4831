/*
 * Fills an expandable drawer item with child entries in this order: prepaid, utility, postpaid,
 * and DTH only when the activity reports it enabled. Each section object receives this builder, so
 * its click action can reach the activity through home.
 */
package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem

internal class HomeDrawerBuilder(internal val home: DrawerSetup) :
        Function1<co.zsmb.materialdrawerkt.draweritems.expandable.ExpandableDrawerItemKt, Unit> {

    override fun invoke(sub: co.zsmb.materialdrawerkt.draweritems.expandable.ExpandableDrawerItemKt) {
        sub.apply {
            primaryItem("PREPAID LK", null, PrepaidSection(this@HomeDrawerBuilder))
            primaryItem("UTILITY LK", null, UtilitySection(this@HomeDrawerBuilder))
            primaryItem("POSTPAID LK", null, PostpaidSection(this@HomeDrawerBuilder))
            if(home.activity.isDthEnabled()) {
                primaryItem("DTH", null, DthItemSetup(this@HomeDrawerBuilder))
            }
        }
    }
}
