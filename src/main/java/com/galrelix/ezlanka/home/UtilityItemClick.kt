/*
 * Click action for the utility drawer entry. It swaps a RechargeFragment with argument type 4 into
 * R.id.container under tag "frag", using the drawer's activity cast to AppCompatActivity, and the
 * cast throws for any other kind of activity.
 */
package com.galrelix.ezlanka.home

import android.support.v7.app.AppCompatActivity
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.network.FragmentNavigator
import com.galrelix.ezlanka.recharge3.RechargeFragment
import org.jetbrains.anko.bundleOf

internal class UtilityItemClick(private val section: UtilitySection) :
        Function1<Any?, Boolean> {

    override fun invoke(view: Any?): Boolean {
        FragmentNavigator.replaceFragment(
                RechargeFragment().apply{
                    arguments = bundleOf("type" to 4)
                }, section.builder.home.activity as AppCompatActivity,
                R.id.container,
                "frag", 250)

        // Returns false, so the click is not reported as consumed.
        return false
    }
}
