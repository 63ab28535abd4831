/*
 * A function object used as a drawer item's click handler. It reaches HomeActivity through
 * item.group.setup.activity.
 */
package com.galrelix.ezlanka.home

import android.view.View
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.network.FragmentNavigator
import com.galrelix.ezlanka.recharge2.RechargeFragment
import org.jetbrains.anko.bundleOf

/**
 * Opens recharge2's RechargeFragment with type 4, its DTH screen. Returning false leaves the click
 * unconsumed.
 */
internal class DthItemClick(private val item: DthClickSetup): (View?) -> Boolean {

    override fun invoke(view: View?): Boolean {
        RechargeFragment().also {
            // Each click builds a new RechargeFragment and a new argument bundle.
            it.arguments = bundleOf("type" to 4)
            FragmentNavigator.replaceFragment(it, item.group.setup.activity, R.id.container, "frag", 250)
        }
        // Returning false lets the drawer go on with its default click handling.
        return false
    }

}
