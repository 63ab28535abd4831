/*
 * Handles a choice in the circle spinner. It reloads prepaid offers for that circle and the
 * operator currently selected, records the circle on the fragment, and shows or hides the offers
 * button.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import com.galrelix.ezlanka.R

class CircleSelectListener internal constructor(private val fragment: RechargeFragment) :
        android.widget.AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 counts as no circle. circleNames and circleCodes are read by spinner
        // position, so they must line up with the spinner's items.
        if (position > 0) {
            fragment.loadPrepaidOffers(position, fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition)
            fragment.selectedCircle = CircleItem(fragment.circleNames[position], fragment.circleCodes[position])
        } else
            fragment.selectedCircle = CircleItem("", "")
        // isFetching is cleared after every selection, so the button appears only if the flag was
        // set before this call.
        if (fragment.isFetching)
            fragment.requireView().findViewById<Button>(R.id.offer_button).visibility = View.VISIBLE
        else
            fragment.requireView().findViewById<Button>(R.id.offer_button).visibility = View.GONE
        fragment.isFetching = false
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
