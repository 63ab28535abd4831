/*
 * Sets the postpaid drawer item's click action to PostpaidItemClick, passing itself so the action
 * can reach the builder and activity.
 */
package com.galrelix.ezlanka.home

internal class PostpaidSection(internal val builder: HomeDrawerBuilder) :
        Function1<co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt, Unit> {
    override fun invoke(item: co.zsmb.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt) {
        item.onClick(PostpaidItemClick(this@PostpaidSection))
    }
}
