/*
 * Writes the picked date into the given field as day-month-year with no zero padding; for example,
 * dayOfMonth 5 with monthP 2 gives "5-3-" followed by the year.
 */
package com.galrelix.ezlanka.listeners

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText

internal class ReportDateSetListener(private val dateField: EditText) :
        DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, monthP: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based
        val month = monthP + 1
        dateField.setText("$dayOfMonth-$month-$year")

    }
}
