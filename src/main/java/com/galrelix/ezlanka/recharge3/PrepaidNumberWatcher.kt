package com.galrelix.ezlanka.recharge3

import com.galrelix.ezlanka.network.requireView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Spinner
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.recharge2.OperatorItem

/**
 * Fills in the prepaid operator from the number as it is typed, by matching known prefixes.
 */
class PrepaidNumberWatcher internal constructor(private val fragment: RechargeFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each prepaidPrefixes entry holds comma-separated prefixes and lines up by index with the
        // prepaidOperators, prepaidCodes and prepaidDescriptions lists.
        for ((pos, prefix) in fragment.prepaidPrefixes.withIndex()) {
            for (pre in prefix.split(",")) {
                // A prefix matches at the number's start (an empty one never), and the last
                // matching entry wins.
                if (pre != "" && fragment.requireView().findViewById<EditText>(R.id.number).text.startsWith(pre, true)) {
                    fragment.selectedOperator = OperatorItem(fragment.prepaidOperators[pos], fragment.prepaidCodes[pos], "", "", "", fragment.prepaidDescriptions[pos], prefix)
                    fragment.requireView().findViewById<Spinner>(R.id.operator).setSelection(fragment.prepaidOperators.indexOf(fragment.selectedOperator.name))
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
