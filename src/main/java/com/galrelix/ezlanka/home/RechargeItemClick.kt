package com.galrelix.ezlanka.home

import android.view.View
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.network.FragmentNavigator
import com.galrelix.ezlanka.recharge2.RechargeFragment
import org.jetbrains.anko.bundleOf

/**
 * Opens RechargeFragment with type 4, the same type the utility tab uses. Returning false leaves
 * the click unconsumed. The cast requires the drawer's activity to be a HomeActivity.
 */
internal class RechargeItemClick(private val item: UtilityItemSetup): (View?) -> Boolean {

    override fun invoke(view: View?): Boolean {
        RechargeFragment().also {
            it.arguments = bundleOf("type" to 4)
            FragmentNavigator.replaceFragment(it, item.group.setup.activity as HomeActivity, R.id.container, "frag", 250)
        }
        return false
    }

}
