// Stand-in for MaterialDrawerKt (co.zsmb:materialdrawer-kt), not served: the primary item builder
// and primaryItem(name, description, setup), which adds one to a drawer or group. Over the real
// MaterialDrawer 6.0.9 PrimaryDrawerItem.
package co.zsmb.materialdrawerkt.draweritems.badgeable

import android.view.View
import co.zsmb.materialdrawerkt.builders.Builder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

class PrimaryDrawerItemKt(name: String, description: String?) {

    internal val item = PrimaryDrawerItem().withName(name).apply {
        if (description != null) withDescription(description)
    }

    /**
     * handler gets the clicked view; returning false lets the drawer close as usual.
     */
    fun onClick(handler: (View?) -> Boolean) {
        item.withOnDrawerItemClickListener { view, _, _ -> handler(view) }
    }

}

fun Builder.primaryItem(name: String, description: String? = null,
                        setup: PrimaryDrawerItemKt.() -> Unit = {}) {
    add(PrimaryDrawerItemKt(name, description).apply(setup).item)
}
