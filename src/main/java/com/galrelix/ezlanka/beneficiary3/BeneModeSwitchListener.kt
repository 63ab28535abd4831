/*
 * Flips the fragment between its beneficiary list page and its add form when the mode switch
 * changes. Turning the switch on also asks the server for the customer's list under the key
 * bene_list.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.galrelix.ezlanka.R

class BeneModeSwitchListener(private val fragment: BeneficiaryFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked){
            // sendRequest runs this lambda before it posts, so the progress dialog is already
            // showing while the request is in flight.
            fragment.sendRequest("yp/bene/list", "bene_list", arrayListOf("mobile"), arrayListOf(fragment.mobile)){
                fragment.showProgressDialog("Please wait", "getting beneficiay list")
            }
            fragment.view!!.findViewById<RelativeLayout>(R.id.bene_list_page).visibility = View.VISIBLE
            fragment.view!!.findViewById<RelativeLayout>(R.id.add_bene_page).visibility = View.GONE
        } else {
            fragment.view!!.findViewById<RelativeLayout>(R.id.bene_list_page).visibility = View.GONE
            fragment.view!!.findViewById<RelativeLayout>(R.id.add_bene_page).visibility = View.VISIBLE
        }
    }
}
