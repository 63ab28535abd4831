// Stand-in for MaterialDrawerKt (co.zsmb:materialdrawer-kt), not served: the expandable item
// builder (a titled group whose items are its sub-items) and expandableItem(name, setup), which
// adds one to a drawer or group. Over the real MaterialDrawer 6.0.9 ExpandableDrawerItem.
package co.zsmb.materialdrawerkt.draweritems.expandable

import co.zsmb.materialdrawerkt.builders.Builder
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem

class ExpandableDrawerItemKt(private val name: String) : Builder() {

    internal fun build(): ExpandableDrawerItem =
            ExpandableDrawerItem().withName(name).withSubItems(items)

}

fun Builder.expandableItem(name: String, setup: ExpandableDrawerItemKt.() -> Unit) {
    add(ExpandableDrawerItemKt(name).apply(setup).build())
}
