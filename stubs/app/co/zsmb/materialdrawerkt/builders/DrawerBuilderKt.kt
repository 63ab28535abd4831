// Stand-in for MaterialDrawerKt (co.zsmb:materialdrawer-kt), not served: the drawer builder and
// Activity.drawer(setup), which builds the real MaterialDrawer 6.0.9 drawer from what setup adds.
package co.zsmb.materialdrawerkt.builders

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder

class DrawerBuilderKt(private val activity: Activity) : Builder() {

    var toolbar: Toolbar? = null

    var headerView: View? = null

    internal fun build(): Drawer =
            DrawerBuilder().withActivity(activity).apply {
                toolbar?.let { withToolbar(it) }
                headerView?.let { withHeader(it) }
            }.withDrawerItems(items).build()

}

fun Activity.drawer(setup: DrawerBuilderKt.() -> Unit): Drawer =
        DrawerBuilderKt(this).apply(setup).build()
