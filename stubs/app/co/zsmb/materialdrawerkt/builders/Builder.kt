// Stand-in for MaterialDrawerKt (co.zsmb:materialdrawer-kt), the Kotlin DSL over MaterialDrawer,
// which is not served. This class stands for the DSL's common item holder: the base of the drawer
// builder and of the group (expandable item) builder, which collects the real MaterialDrawer 6.0.9
// items added to it.
package co.zsmb.materialdrawerkt.builders

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

abstract class Builder {

    internal val items = ArrayList<IDrawerItem<*, *>>()

    internal fun add(item: IDrawerItem<*, *>) {
        items.add(item)
    }

}
