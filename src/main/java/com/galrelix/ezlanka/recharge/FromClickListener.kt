/*
 * Opens the fragment's date picker on a tap, so the picked date fills the "from" field.
 */
package com.galrelix.ezlanka.recharge

import android.view.View
import android.widget.EditText

import com.galrelix.ezlanka.R

internal class FromClickListener(private val fragment : RechargeHistoryFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.showDatePicker(fragment.view!!.findViewById<EditText>(R.id.from))
    }
}
