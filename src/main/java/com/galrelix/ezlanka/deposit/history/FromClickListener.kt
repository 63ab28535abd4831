/*
 * Opens the fragment's date picker with the from field as the one to fill.
 */
package com.galrelix.ezlanka.deposit.history

import android.view.View
import android.widget.EditText
import com.galrelix.ezlanka.R

class FromClickListener(private val fragment: FundHistoryFragment) : View.OnClickListener{
    override fun onClick(view: View?) = fragment.showDatePicker(fragment.view!!.findViewById<EditText>(R.id.from))
}
