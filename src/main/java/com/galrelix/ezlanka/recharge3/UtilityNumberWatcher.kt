package com.galrelix.ezlanka.recharge3

import android.text.Editable
import android.text.TextWatcher

import com.galrelix.ezlanka.recharge2.OperatorItem

import kotlinx.android.synthetic.main.fragment_recharge.*

class UtilityNumberWatcher
/**
 * Selects the utility operator whose prefix matches the entered number
 */
internal constructor(private val fragment: RechargeFragment) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    // Checks each operator's comma-separated prefixes against the number's start. Each match
    // selects that operator, so the last match in list order wins. index follows the position
    // shared by the parallel lists.
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        var index = 0
        for (prefixes in fragment.utilityPrefixes) {

            val prefixList = prefixes.split(",")
            for (prefix in prefixList) {

                if (prefix != "" && fragment.number.text.startsWith(prefix, ignoreCase = true)) {
                    fragment.selectedOperator = OperatorItem(
                            fragment.utilityOperators[index],
                            fragment.utilityCodes[index],
                            "",
                            "",
                            "",
                            fragment.utilityDescriptions[index],
                            prefixes
                    )
                    // Moving the spinner can fire UtilityOperatorListener, which rebuilds
                    // selectedOperator without the prefixes.
                    fragment.operator
                            .setSelection(fragment.utilityOperators.indexOf(fragment.selectedOperator.name))
                }
            }

            index += 1
        }
    }

    override fun afterTextChanged(editable: Editable?) {

    }
}
