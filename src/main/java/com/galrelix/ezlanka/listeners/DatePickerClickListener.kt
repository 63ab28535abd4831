/*
 * Opens a date picker set to today's date when the date field is clicked, and writes the chosen
 * date back into that field.
 */
package com.galrelix.ezlanka.listeners

import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText
import java.util.Calendar

class DatePickerClickListener(private val fragment: PaymentRequestFragment): View.OnClickListener
{

    // The clicked view is cast to EditText, so this listener must only be set on an EditText.
    override fun onClick(v: View?) {
        (v as EditText).let {

            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            val datePicker = DatePickerDialog(fragment.activity, DateSetListener(it),
                    year,
                    month,
                    day)


            datePicker.show()

        }
    }
}
