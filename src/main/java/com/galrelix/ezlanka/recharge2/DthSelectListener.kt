package com.galrelix.ezlanka.recharge2

import android.view.View
import android.widget.AdapterView

/**
 * Keeps the fragment's selectedOperator in step with the DTH operator spinner.
 */
class DthSelectListener(private val fragment: RechargeFragment) :AdapterView.OnItemSelectedListener{

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the "--Operator--" placeholder, so it resets selectedOperator to an all-blank
        // item and loads no offers.
        if(position > 0){
            // dth_name and dth_code are filled in the same order behind one placeholder, so one
            // spinner position indexes both.
            val argument = fragment.dth_name[position]
            val argumentcode = fragment.dth_code[position]
            fragment.selectedOperator = OperatorItem(argument,argumentcode,"","","")
            fragment.loadDthOffers(position)
        }else{
            fragment.selectedOperator = OperatorItem("","","","","")
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
