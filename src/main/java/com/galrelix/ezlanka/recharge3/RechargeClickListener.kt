/*
 * Checks the recharge form when it is submitted and, if every check passes, stores the chosen
 * operator on the fragment and opens the confirm dialog. The fragment's rechargeType picks the
 * rules. Type 1 needs a number of six or more characters and an amount above 0, type 2 needs an
 * amount of 10 or more, and type 4 also needs a customer mobile of six or more characters. Each
 * failed check shows a toast or puts an error on its field and stops. The type code passed to
 * showConfirmDialog is the same as rechargeType.
 */
package com.galrelix.ezlanka.recharge3

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.recharge2.OperatorItem

internal class RechargeClickListener internal constructor(private val fragment: RechargeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Spinner position 0 is the "--Operator--" placeholder, whose code is no operator's.
        if (fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition == 0) {
            com.awesome.alert.Alerter.makeToast(fragment.requireContext(), "Please select an operator", 2000, true).show()
            return
        }
        // Any rechargeType other than 1, 2 or 4 does nothing after the operator check.
        when (fragment.rechargeType) {
            1 -> {
                // Only the length is checked: any six characters pass and five fail.
                if (fragment.requireView().findViewById<EditText>(R.id.number).text.length < 6) {
                    fragment.requireView().findViewById<EditText>(R.id.number).error = "Please enter valid number"
                    return
                }
                // An empty amount falls through to the amount error below, as does text that is
                // not a whole number fitting in an Int (it reads as 0).
                if (fragment.requireView().findViewById<EditText>(R.id.amount).text.length != 0) {
                    // For example, "50" reads as 50 and passes, while "0", "-5" and "12.5" read as
                    // 0 or less and fail.
                    if ((fragment.requireView().findViewById<EditText>(R.id.amount).text.toString().toIntOrNull() ?: 0) > 0) {
                        // prepaidCodes is indexed by spinner position, so it must stay aligned
                        // with the spinner entries. Only name and code are kept.
                        val code = fragment.prepaidCodes[fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition]
                        val name = fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString()
                        // This replaces any operator set by the prefix watchers or the spinner
                        // listener, and leaves its description and other fields empty.
                        fragment.selectedOperator = OperatorItem(name, code, "", "", "")
                        // The message puts number, amount and spinner label on separate lines; the
                        // 1 tells the dialog this is a prepaid recharge.
                        fragment.showConfirmDialog(
                            "Number:" + fragment.requireView().findViewById<EditText>(R.id.number).text.toString() + "\nAmount:" + fragment.requireView().findViewById<EditText>(R.id.amount).text.toString() + "\nOperator:" + fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString(),
                            1
                        )
                        // Returning here skips the amount error, which is reached only when the
                        // amount is empty, too small or no Int.
                        return
                    }
                }
                // Reached when the amount is empty, is not an Int, or is 0 or less.
                fragment.requireView().findViewById<EditText>(R.id.amount).error = "Please enter amount above 0 Rs"
            }
            2 -> {
                if (fragment.requireView().findViewById<EditText>(R.id.number).text.length < 6) {
                    fragment.requireView().findViewById<EditText>(R.id.number).error = "Please enter a valid number"
                    return
                }
                if (fragment.requireView().findViewById<EditText>(R.id.amount).text.length != 0) {
                    // Postpaid takes amounts of 10 or more: "10" passes and "9" fails.
                    if ((fragment.requireView().findViewById<EditText>(R.id.amount).text.toString().toIntOrNull() ?: 0) > 9) {
                        // postpaidCodes is indexed by spinner position.
                        val code = fragment.postpaidCodes[fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition]
                        val name = fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString()
                        // As with prepaid, only the name and code are kept.
                        fragment.selectedOperator = OperatorItem(name, code, "", "", "")
                        fragment.showConfirmDialog(
                            "Number:" + fragment.requireView().findViewById<EditText>(R.id.number).text.toString() + "\nAmount:" + fragment.requireView().findViewById<EditText>(R.id.amount).text.toString() + "\nOperator:" + fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString(),
                            2
                        )
                        return
                    }
                }
                // Reached when the amount is empty, is not an Int, or is below 10.
                fragment.requireView().findViewById<EditText>(R.id.amount).error = "Please enter amount above 10 Rs"
            }
            4 -> {
                if (fragment.requireView().findViewById<EditText>(R.id.number).text.length < 6) {
                    fragment.requireView().findViewById<EditText>(R.id.number).error = "Please enter a valid number"
                    return
                }
                // DTH applies the same six-character rule to the customer's mobile, checked after
                // the number.
                if (fragment.requireView().findViewById<EditText>(R.id.customer_mobile).text.length < 6) {
                    fragment.requireView().findViewById<EditText>(R.id.customer_mobile).error = "Please enter a valid Customer Mobile number"
                    return
                }
                if (fragment.requireView().findViewById<EditText>(R.id.amount).text.length != 0) {
                    // DTH uses the same threshold as postpaid, so 10 is the lowest amount
                    // accepted.
                    if ((fragment.requireView().findViewById<EditText>(R.id.amount).text.toString().toIntOrNull() ?: 0) > 9) {
                        // utilityCodes is indexed by spinner position.
                        val code = fragment.utilityCodes[fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItemPosition]
                        val name = fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString()
                        fragment.selectedOperator = OperatorItem(name, code, "", "", "")
                        fragment.showConfirmDialog(
                            "Number:" + fragment.requireView().findViewById<EditText>(R.id.number).text.toString() + "\nAmount:" + fragment.requireView().findViewById<EditText>(R.id.amount).text.toString() + "\nOperator:" + fragment.requireView().findViewById<Spinner>(R.id.operator).selectedItem.toString(),
                            4
                        )
                        return
                    }
                }
                // Reached when the amount is empty, is not an Int, or is below 10.
                fragment.requireView().findViewById<EditText>(R.id.amount).error = "Please enter amount above 10 Rs"
            }
        }
    }
}
