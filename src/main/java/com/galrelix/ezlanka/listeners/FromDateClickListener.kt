/*
 * Points the report screen's shared date picker at its from field.
 */
package com.galrelix.ezlanka.listeners

import com.galrelix.ezlanka.network.requireView
import android.view.View
import android.widget.EditText
import com.galrelix.ezlanka.R

/**
 * Opens the date picker that writes into the from field.
 */
class FromDateClickListener(private val fragment: ReportFragment) : View.OnClickListener {
    /**
     * requireView throws IllegalStateException if a click arrives after the fragment's view is
     * gone.
     */
    override fun onClick(view: View?) = fragment.showDatePicker(fragment.requireView().findViewById<EditText>(R.id.from))
}
