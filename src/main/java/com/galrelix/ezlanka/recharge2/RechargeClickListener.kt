/*
 * Validates the recharge form. If it passes, it stores the chosen operator on the fragment and
 * opens a confirmation dialog that sums up the entry. Checks run in order: an operator must be
 * chosen, then the number length and the minimum amount, both set by fragment.type. Types 1, 2 and
 * 4 are handled, and any other type does nothing. Each failure puts an error on the failing field
 * and stops there. The confirm dialog receives the type as its second argument.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import com.galrelix.ezlanka.R

internal class RechargeClickListener(private val fragment: RechargeFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Spinner position 0 is the "--Operator--" placeholder, whose code is no operator's.
        if (fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition == 0) {
            // Returning here skips every later check, so no field error is set in this case.
            com.awesome.alert.Alerter.makeToast(fragment.requireContext(), "Please select an operator", 2000, true).show()
            return
        }
        // Limits by type: type 1 needs exactly 10 number characters and an amount of at least 1;
        // type 2 needs 10 or more characters and at least 10; type 4 needs 7 or more characters
        // and at least 10. Any other value matches no branch and gives no feedback.
        when (fragment.type) {
            1 -> if (fragment.requireView().findViewById<EditText>(R.id.number).text.length == 10) {
                // The empty check runs first. Non-digit text, or a value beyond Int range such as
                // 9999999999, reads as 0 and gets the amount error.
                if (fragment.requireView().findViewById<EditText>(R.id.amount).text.isNotEmpty() && (fragment.requireView().findViewById<EditText>(R.id.amount).text.toString().toIntOrNull() ?: 0) > 0) {
                    // When the sub-plan choice is shown, the checked button's tag holds the operator code
                    val operator = if (fragment.requireView().findViewById<View>(R.id.chils_group).visibility == View.VISIBLE) {
                        // If neither button is checked, checkedRadioButtonId is -1, which is not
                        // topup, so the special button's tag is used.
                        if (fragment.requireView().findViewById<RadioGroup>(R.id.chils_group)
                                        .checkedRadioButtonId == R.id.topup
                        )
                            fragment.requireView().findViewById<RadioButton>(R.id.topup).tag.toString()
                        else
                            fragment.requireView().findViewById<RadioButton>(R.id.special).tag.toString()
                    } else
                        fragment.operatorCodes[fragment.requireView().findViewById<Spinner>(R.id.operator)
                                .selectedItemPosition]
                    // The name comes from the spinner's selected item, while the code may be a
                    // child code from a radio tag. This overwrites the item that
                    // PrepaidSelectListener stored.
                    fragment.selectedOperator = OperatorItem(
                            fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString(),
                            operator,
                            "",
                            "",
                            ""
                    )
                    // The summary lists number, amount, operator and circle. It is passed together
                    // with type 1.
                    fragment.showConfirmDialog(
                            "Number:${fragment.requireView().findViewById<EditText>(R.id.number).text}" +
                            "\nAmount:${fragment.requireView().findViewById<EditText>(R.id.amount).text}" +
                            "\nOperator:${fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem}" +
                            "\nCircle:${fragment.requireView().findViewById<Spinner>(R.id.circle).selectedItem}", 1
                    )
                } else
                    fragment.requireView().findViewById<EditText>(R.id.amount).error = "Please enter amount above 0 Rs"
            } else
                fragment.requireView().findViewById<EditText>(R.id.number).error = "Please enter 10 digit number"
            // Example: a 12-character number passes. An amount of "10" passes because 10 > 9,
            // while "9" gets the amount error.
            2 -> if (fragment.requireView().findViewById<EditText>(R.id.number).text.length >= 10) {
                if (fragment.requireView().findViewById<EditText>(R.id.amount).text.isNotEmpty() && (fragment.requireView().findViewById<EditText>(R.id.amount).text.toString().toIntOrNull() ?: 0) > 9) {
                    // postpaidCodes is read by operator spinner position, as
                    // PostpaidSelectListener does. For type 2, the spinner must therefore list
                    // items in the same order as postpaidCodes.
                    val operator = fragment.postpaidCodes[fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition]
                    fragment.selectedOperator = OperatorItem(
                            fragment.requireView()
                                    .findViewById<Spinner>(R.id.operator)
                                    .selectedItem
                                    .toString(), operator, "", "", ""
                    )
                    // Unlike type 1, the summary has no circle line.
                    fragment.showConfirmDialog(
                            "Number:${fragment.requireView().findViewById<EditText>(R.id.number).text}" +
                            "\nAmount:${fragment.requireView().findViewById<EditText>(R.id.amount).text}" +
                            "\nOperator:${fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem}", 2
                    )
                } else
                    fragment.requireView().findViewById<EditText>(R.id.amount).error = "Please enter amount above 10 Rs"
            } else
                fragment.requireView().findViewById<EditText>(R.id.number).error = "Please enter a valid number"
            // Example: a 7-character id passes, while a 6-character one gets the valid-number
            // error.
            4 -> if (fragment.requireView().findViewById<EditText>(R.id.number).text.length >= 7) {
                if (fragment.requireView().findViewById<EditText>(R.id.amount).text.isNotEmpty() && (fragment.requireView().findViewById<EditText>(R.id.amount).text.toString().toIntOrNull() ?: 0) > 9) {
                    // The code comes from dth_code at the operator spinner position. The amount
                    // minimum of 10 matches postpaid.
                    val operator = fragment.dth_code[fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition]
                    fragment.selectedOperator = OperatorItem(
                            fragment.requireView()
                                    .findViewById<Spinner>(R.id.operator)
                                    .selectedItem
                                    .toString(),
                            operator,
                            "",
                            "",
                            ""
                    )
                    // Only number, amount and operator are shown, and type 4 is passed along.
                    fragment.showConfirmDialog(
                            "Number:${fragment.requireView().findViewById<EditText>(R.id.number).text}" +
                            "\nAmount:${fragment.requireView().findViewById<EditText>(R.id.amount).text}" +
                            "\nOperator:${fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem}", 4
                    )
                } else
                    fragment.requireView().findViewById<EditText>(R.id.amount).error = "Please enter amount above 10 Rs"
            } else
                fragment.requireView().findViewById<EditText>(R.id.number).error = "Please enter a valid number"
        }
    }
}
