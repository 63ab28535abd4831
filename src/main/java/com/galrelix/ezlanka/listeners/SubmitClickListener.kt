/*
 * Checks the payment form when proceed is clicked and starts the request only if every check
 * passes. Amount, bank, transfer mode, reference and date are checked in that order. The first
 * failure shows a toast and returns, so later fields are not checked. The description is never
 * checked. On success it stores a new progress dialog on the fragment and then calls
 * submitRequest, because the reply handler dismisses that dialog.
 */
package com.galrelix.ezlanka.listeners

import android.support.design.widget.TextInputEditText
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatSpinner
import android.util.Log
import android.view.View
import android.widget.Toast
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

class SubmitClickListener
(
        private val anchorView: View,
        private val fragment: PaymentRequestFragment
): View.OnClickListener
{
    override fun onClick(v: View?) {
        // Empty and whitespace-only text both fail, such as "   ". The !! runs only after the
        // first check has shown the text is non-null.
        if (anchorView.findViewById<TextInputEditText>(R.id.request_amount).text.isNullOrEmpty()
            || anchorView.findViewById<TextInputEditText>(R.id.request_amount).text!!.isBlank()) {
            Toast.makeText(anchorView.context, "Invalid Amount", Toast.LENGTH_LONG)
                    .show()
            return
        }
        Log.w("1", "1")

        if (anchorView.findViewById<TextInputEditText>(R.id.request_bank).text.isNullOrEmpty()
            || anchorView.findViewById<TextInputEditText>(R.id.request_bank).text!!.isBlank()) {
            Toast.makeText(anchorView.context, "Invalid Bank", Toast.LENGTH_LONG)
                    .show()
            return
        }
        Log.w("1", "2")

        // Position 0 fails, so only entries from index 1 on pass, and that index is what gets sent
        // as the mode.
        if (anchorView.findViewById<AppCompatSpinner>(R.id.request_mode).selectedItemPosition <= 0) {
            Toast.makeText(anchorView.context, "Invalid Transfer Mode", Toast.LENGTH_LONG)
                    .show()
            return
        }
        Log.w("1", "3")

        if (anchorView.findViewById<TextInputEditText>(R.id.request_reference).text.isNullOrEmpty()
            || anchorView.findViewById<TextInputEditText>(R.id.request_reference).text!!.isBlank()) {
            Toast.makeText(anchorView.context, "Invalid Reference Id", Toast.LENGTH_LONG)
                    .show()
            return
        }
        Log.w("1", "4")

        // This field is filled by the date picker and not by typing.
        if (anchorView.findViewById<TextInputEditText>(R.id.request_date).text.isNullOrEmpty()
            || anchorView.findViewById<TextInputEditText>(R.id.request_date).text!!.isBlank()) {
            Toast.makeText(anchorView.context, "Invalid Date Selected", Toast.LENGTH_LONG)
                    .show()
            return
        }
        Log.w("1", "5")

        // This must be assigned before submitRequest, because the reply handler reads this field.
        fragment.progress = ProgressDialog(anchorView.context)
                .setTitle("Please Wait..")
                .setMessage("Adding Payment Request...")
                .setColor(ContextCompat.getColor(anchorView.context, R.color.colorPrimary))
                .show()

        fragment.submitRequest()
    }
}
