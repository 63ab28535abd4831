package com.galrelix.ezlanka.recharge3

import com.galrelix.ezlanka.network.requireView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Spinner
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.recharge2.OperatorItem

/**
 * Fills in the postpaid operator from the number as it is typed, by matching known prefixes.
 */
class PostpaidNumberWatcher internal constructor(private val fragment: RechargeFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each postpaidPrefixes entry holds comma-separated prefixes and lines up by index with
        // postpaidOperators, postpaidCodes and postpaidDescriptions.
        for ((pos, prefix) in fragment.postpaidPrefixes.withIndex()) {
            for (pre in prefix.split(",")) {
                // A prefix at the number's start counts as a match (an empty one never). Every
                // matching entry overwrites the selection, so the last match wins.
                if (pre != "" && fragment.requireView().findViewById<EditText>(R.id.number).text.startsWith(pre, true)) {
                    fragment.selectedOperator = OperatorItem(fragment.postpaidOperators[pos], fragment.postpaidCodes[pos], "", "", "", fragment.postpaidDescriptions[pos], prefix)
                    fragment.requireView().findViewById<Spinner>(R.id.operator).setSelection(fragment.postpaidOperators.indexOf(fragment.selectedOperator.name))
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
