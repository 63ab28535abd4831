/*
 * Keeps the fragment's selected operator in step with the operator spinner. A real entry builds
 * the operator from the prepaid lists at the spinner's position, position 0 resets it to an empty
 * operator, and the operator info text then shows that operator's description.
 */
package com.galrelix.ezlanka.recharge3

import com.galrelix.ezlanka.network.requireView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.AdapterView
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.recharge2.OperatorItem

class PrepaidOperatorListener internal constructor(private val fragment: RechargeFragment) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the placeholder, and the prepaid lists are read by spinner position, so
        // they must line up with the spinner entries.
        if (position > 0) {
            fragment.selectedOperator = OperatorItem(fragment.prepaidOperators[position], fragment.prepaidCodes[position], "", "", "", fragment.prepaidDescriptions[position])
        } else {
            fragment.selectedOperator = OperatorItem("", "", "", "", "")
        }
        fragment.requireView().findViewById<AppCompatTextView>(R.id.operator_info).text = fragment.selectedOperator.desc
    }

    /**
     * When nothing is selected, the previous operator stays as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
