/*
 * Watches the phone-number field and starts a number check on changes. Each change clears the
 * fragment's isFetching flag. When the text is exactly 10 characters long, it shows the verify
 * spinner, turns the verify label red, and sends a request tagged "verify" for the typed number.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.galrelix.ezlanka.R

class NumberTextWatcher(private val owner: RechargeFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
        if (cs != null) {
            owner.isFetching = false
            // Only a length of exactly 10 triggers, e.g. typing the tenth digit sends one request,
            // and deleting a digit and retyping it sends another.
            if (cs.length == 10) {
                if (!owner.isFetching) {
                    owner.requireView().findViewById<ProgressBar>(R.id.pb_verify).visibility = View.VISIBLE
                    owner.requireView().findViewById<TextView>(R.id.verify_number).setTextColor(owner.resources.getColor(R.color.color_red))
                    owner.sendRequest("ajax/number/verify/${(owner.requireView().findViewById<EditText>(R.id.number)).text}", "verify", arrayListOf(), arrayListOf())
                }
            }
        }
    }
}
