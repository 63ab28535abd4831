/*
 * Copies the "amount" extra of a broadcast into the recharge fragment's amount field, then either
 * clicks the recharge button or moves focus back to the number field. How long a number must be
 * depends on the fragment's type: exactly 10 characters for type 1, and 6 or more for any other
 * type.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.galrelix.ezlanka.R

class AmountReceiver internal constructor(private val fragment: RechargeFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        fragment.requireView().findViewById<EditText>(R.id.amount).setText(intent?.getStringExtra("amount"))
        // Example: with 8 characters typed, type 1 moves focus to the number field while any other
        // type clicks. A null extra still clears the amount field before this check, because
        // setText(null) shows empty text.
        if (fragment.type == 1)
            if (fragment.requireView().findViewById<EditText>(R.id.number).text.length == 10)
                fragment.requireView().findViewById<Button>(R.id.reccharge).performClick()
            else
                fragment.requireView().findViewById<EditText>(R.id.number).requestFocus()
        else
            if (fragment.requireView().findViewById<EditText>(R.id.number).text.length >= 6)
                fragment.requireView().findViewById<Button>(R.id.reccharge).performClick()
            else
                fragment.requireView().findViewById<EditText>(R.id.number).requestFocus()
    }
}
