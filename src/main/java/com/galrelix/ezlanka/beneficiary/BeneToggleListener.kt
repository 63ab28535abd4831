/*
 * Switches the beneficiary screen between its two pages. Checking the toggle loads the list for
 * the fragment's mobile, shows the list page and hides the add page; unchecking shows the add page
 * instead and does not reload. Each call sets both pages, so exactly one stays visible.
 */
package com.galrelix.ezlanka.beneficiary

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.galrelix.ezlanka.R

    class BeneToggleListener(private val fragment: BeneficiaryFragment) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            if(isChecked) {
                fragment.loadBeneList(fragment.mobile);
                fragment.requireView().findViewById<RelativeLayout>(R.id.bene_list_page).visibility = View.VISIBLE;
                fragment.requireView().findViewById<RelativeLayout>(R.id.add_bene_page).visibility = View.GONE;
            } else {
                fragment.requireView().findViewById<RelativeLayout>(R.id.bene_list_page).visibility = View.GONE;
                fragment.requireView().findViewById<RelativeLayout>(R.id.add_bene_page).visibility = View.VISIBLE;
            }
        }
    }
