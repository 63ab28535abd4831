/*
 * Maps each bottom-navigation selection to a screen fragment and hands it to FragmentNavigator. A
 * new instance is created on every tap, so a screen's state is not kept between selections, and
 * the transfer screen gets the stored services as a string argument.
 */
package com.galrelix.ezlanka.home

import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.MenuItem
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.bank.BankFragment
import com.galrelix.ezlanka.dashboard.DashboardFragment
import com.galrelix.ezlanka.dashboard2.UsersFragment
import com.galrelix.ezlanka.gateway.GatewayFragment
import com.galrelix.ezlanka.network.FragmentNavigator
import com.galrelix.ezlanka.recharge3.RechargeTabsFragment
import org.jetbrains.anko.bundleOf

/**
 * The bottom navigation: each item replaces the container with its screen. Transfer gets the
 * services saved at login as "json".
 */
internal class BottomNavigationListener(private val activity: HomeActivity) : BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any item id not listed here falls back to RechargeTabsFragment.
        val fragment: Fragment = when (item.itemId) {
            R.id.navigation_dashboard -> DashboardFragment()
            R.id.navigation_users -> UsersFragment()
            R.id.navigation_bank -> BankFragment()
            R.id.navigation_transfer -> GatewayFragment().apply {
                // The services are read when the item is tapped and stored as their toString()
                // text under the "json" key.
                arguments = bundleOf("json" to Auth.companion.getServices().toString())
            }
            else -> RechargeTabsFragment()
        }
        // "frag" is the tag and 250 is the delay in milliseconds before FragmentNavigator adds the
        // screen, which Host.home waits out in tests.
        FragmentNavigator.replaceFragment(fragment, activity, R.id.container, "frag", 250)
        // Returning true tells BottomNavigationView to show the item as selected.
        return true
    }

}
