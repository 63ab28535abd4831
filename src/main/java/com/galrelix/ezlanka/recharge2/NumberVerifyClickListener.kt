/*
 * Starts a server check of the typed number only when it has exactly 10 characters. While the
 * check runs it shows a progress bar and turns the verify label red. Any other length puts an
 * error on the number field and sends nothing.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.galrelix.ezlanka.R
import java.util.ArrayList

internal class NumberVerifyClickListener(private val fragment: RechargeFragment) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.requireView().findViewById<EditText>(R.id.number).text.length == 10) {
            fragment.requireView().findViewById<ProgressBar>(R.id.pb_verify).visibility = View.VISIBLE
            fragment.requireView()
                    .findViewById<TextView>(R.id.verify_number)
                    .setTextColor(fragment.resources.getColor(R.color.color_red))
            // The number goes into the URL path and not into the parameters, so the key and value
            // lists are empty. The reply is tagged verify.
            fragment.sendRequest(
                    "ajax/number/verify/" + fragment.requireView().findViewById<EditText>(R.id.number).text,
                    "verify",
                    ArrayList(),
                    ArrayList()
            )
        } else
            fragment.requireView().findViewById<EditText>(R.id.number).error = "Please Enter 10 Digit Number!"
    }
}
