/*
 * Records the postpaid operator picked in the spinner on the fragment. The name and code come from
 * postpaidNames and postpaidCodes at the spinner position.
 */
package com.galrelix.ezlanka.recharge2

import android.view.View
import android.widget.AdapterView

class PostpaidSelectListener internal constructor(private val fragment: RechargeFragment) :
        android.widget.AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 resets selectedOperator to an item of empty strings. The last three fields
        // stay empty in both branches.
        if (position > 0) {
            fragment.selectedOperator = OperatorItem(
                    fragment.postpaidNames[position],
                    fragment.postpaidCodes[position],
                    "",
                    "",
                    ""
            )
        } else fragment.selectedOperator = OperatorItem("", "", "", "", "")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
