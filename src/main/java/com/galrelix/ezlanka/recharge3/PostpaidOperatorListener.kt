/*
 * Maps a postpaid spinner choice to fragment.selectedOperator and shows its description in
 * operator_info; the spinner position indexes the fragment's parallel postpaid lists directly.
 */
package com.galrelix.ezlanka.recharge3

import android.view.View
import android.widget.AdapterView

import com.galrelix.ezlanka.recharge2.OperatorItem

import kotlinx.android.synthetic.main.fragment_recharge.*

class PostpaidOperatorListener
/**
 * Updates the selected operator when the postpaid spinner is selected
 */
internal constructor(private val fragment: RechargeFragment) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Position 0 is the "--Operator--" placeholder, so only later positions carry a real
        // operator; e.g. position 2 reads index 2 of the name, code and description lists.
        if (position > 0) {
            fragment.selectedOperator = OperatorItem(
                    fragment.postpaidOperators[position],
                    fragment.postpaidCodes[position],
                    "",
                    "",
                    "",
                    fragment.postpaidDescriptions[position]
            )
        } else {
            fragment.selectedOperator = OperatorItem(
                    "",
                    "",
                    "",
                    "",
                    ""
            )
        }

        fragment.operator_info.text = fragment.selectedOperator.desc
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
