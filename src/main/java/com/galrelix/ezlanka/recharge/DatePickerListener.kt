/*
 * Writes the date chosen in a date picker into the given text field as day-month-year, for example
 * "5-3-2024".
 */
package com.galrelix.ezlanka.recharge

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText

internal class DatePickerListener(private val input : EditText) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view : DatePicker, year : Int, month : Int, day : Int) {
        // DatePicker months run 0 to 11, so month + 1 gives the calendar month.
        input.setText("" + day + "-" + (month + 1) + "-" + year)
    }
}
