package com.galrelix.ezlanka.home

/**
 * Leaves the builder unchanged.
 */
internal object NoOpDrawerSetup : (co.zsmb.materialdrawerkt.b.a_2) -> Unit {

    override fun invoke(sub: co.zsmb.materialdrawerkt.b.a_2) {}

}
