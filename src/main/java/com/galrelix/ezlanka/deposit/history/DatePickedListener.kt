/*
 * Fills the given EditText with the date picked in a DatePickerDialog.
 */
package com.galrelix.ezlanka.deposit.history

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText

class DatePickedListener(private val target: EditText) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so 2 is written as 3; day and month are not
        // zero-padded.
        target.setText("$dayOfMonth-${month + 1}-$year")
    }
}
