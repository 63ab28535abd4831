package com.galrelix.ezlanka.home

/**
 * Builder setup that leaves the drawer builder unchanged when invoked.
 */
internal object NoOpDrawerSetup : (co.zsmb.materialdrawerkt.builders.Builder) -> Unit {

    override fun invoke(sub: co.zsmb.materialdrawerkt.builders.Builder) {}

}
