// Stand-in for MaterialDrawerKt (co.zsmb:materialdrawer-kt), not served: the expandable item
// builder (a titled group whose items are its sub-items) and expandableItem(name, setup), which
// adds one to a drawer or group. Over the real MaterialDrawer 6.0.9 ExpandableDrawerItem.
package co.zsmb.materialdrawerkt.b.c

import com.mikepenz.materialdrawer.model.ExpandableDrawerItem

class a_2(private val name: String) : co.zsmb.materialdrawerkt.b.a_2() {

    internal fun build(): ExpandableDrawerItem =
            ExpandableDrawerItem().withName(name).withSubItems(items)

}

fun co.zsmb.materialdrawerkt.b.a_2.expandableItem(name: String, setup: a_2.() -> Unit) {
    add(a_2(name).apply(setup).build())
}
