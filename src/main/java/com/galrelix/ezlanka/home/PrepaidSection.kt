package com.galrelix.ezlanka.home

internal class PrepaidSection(internal val builder: HomeDrawerBuilder) :
        Function1<co.zsmb.materialdrawerkt.b.a.a_2, Unit> {

    /**
     * Passes itself so the click handler can reach builder.home.activity.
     */
    override fun invoke(p1: co.zsmb.materialdrawerkt.b.a.a_2) {
        p1.a(PrepaidItemClick(this@PrepaidSection))
    }
}
