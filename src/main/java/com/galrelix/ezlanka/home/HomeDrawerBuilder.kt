package com.galrelix.ezlanka.home

import co.zsmb.materialdrawerkt.b.a.a

internal class HomeDrawerBuilder(internal val home: DrawerSetup) :
        Function1<co.zsmb.materialdrawerkt.b.c.a_2, Unit> {

    override fun invoke(p1: co.zsmb.materialdrawerkt.b.c.a_2) {
        p1.apply {
            // Sections appear in this order. Each one receives this builder so its click handler
            // can reach home.activity.
            a("PREPAID LK", null, PrepaidSection(this@HomeDrawerBuilder))
            a("UTILITY LK", null, UtilitySection(this@HomeDrawerBuilder))
            a("POSTPAID LK", null, PostpaidSection(this@HomeDrawerBuilder))
            // The DTH entry is added only when the activity reports it as enabled. Otherwise the
            // drawer has just the three sections.
            if(home.activity.isDthEnabled()) {
                a("DTH", null, RechargeItemSetup(this@HomeDrawerBuilder))
            }
        }
    }
}
