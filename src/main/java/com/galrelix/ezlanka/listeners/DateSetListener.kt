/*
 * Writes a picked date into a text field as day-month-year.
 */
package com.galrelix.ezlanka.listeners

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText

class DateSetListener(private val target: EditText): DatePickerDialog.OnDateSetListener
{
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Picker months start at 0, so January (0) is written as 1, and no value is zero-padded.
        target.setText("$dayOfMonth-${month + 1}-$year")
    }
}
