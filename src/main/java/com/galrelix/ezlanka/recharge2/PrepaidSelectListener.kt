/*
 * Handles a prepaid operator choice. It reloads offers for the current circle and this operator,
 * looks up the operator's child codes, and shows or hides a radio group for choosing between them.
 * The two radio buttons hold the child codes as tags, and RechargeClickListener reads a tag when
 * the group is visible. The listener then stores the chosen operator on the fragment and sets the
 * offers button's visibility from isFetching.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import com.galrelix.ezlanka.R

class PrepaidSelectListener internal constructor(private val fragment: RechargeFragment) :
        android.widget.AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position > 0) {
            fragment.loadPrepaidOffers(fragment.requireView().findViewById<Spinner>(R.id.circle).selectedItemPosition, position)
            fragment.choices = fragment.getChildOperatorCodes(fragment.operatorCodes[position])
            // choices needs at least two entries when the first is non-empty, because both indexes
            // are read. An empty first entry hides the group and clears both tags.
            if (fragment.choices[0].isNotEmpty()) {
                fragment.requireView().findViewById<RadioGroup>(R.id.chils_group).visibility = View.VISIBLE
                fragment.requireView().findViewById<RadioButton>(R.id.topup).tag = fragment.choices[0]
                fragment.requireView().findViewById<RadioButton>(R.id.special).tag = fragment.choices[1]
            } else {
                fragment.requireView().findViewById<RadioGroup>(R.id.chils_group).visibility = View.GONE
                fragment.requireView().findViewById<RadioButton>(R.id.topup).tag = ""
                fragment.requireView().findViewById<RadioButton>(R.id.special).tag = ""
            }
            // The name and code are taken from operatorNames and operatorCodes at the spinner
            // position. At submit time, the code may be replaced by a child code.
            fragment.selectedOperator = OperatorItem(
                    fragment.operatorNames[position],
                    fragment.operatorCodes[position],
                    "",
                    "",
                    ""
            )
        } else
            fragment.selectedOperator = OperatorItem("", "", "", "", "")
        // Unlike CircleSelectListener, this listener leaves isFetching unchanged.
        if (fragment.isFetching) fragment.requireView().findViewById<Button>(R.id.offer_button).visibility = View.VISIBLE
        else fragment.requireView().findViewById<Button>(R.id.offer_button).visibility = View.GONE

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
