/*
 * Handles the filter button: it shows a progress dialog, then reloads the report list from page
 * one using the current from and to fields.
 */
package com.galrelix.ezlanka.listeners

import android.support.v4.content.ContextCompat
import android.view.View
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

internal class FilterClickListener(private val fragment: ReportFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.progress = ProgressDialog(fragment.context!!)
                            .setTitle("Please Wait..")
                            .setMessage("while loading data...").setColor(ContextCompat.getColor(fragment.context!!, R.color.colorPrimary))
                            .show()
        // Passing true requests page 1 and replaces the list; loading then blocks scroll-driven
        // loads until a successful response clears it.
        fragment.fetchReports(true)
        fragment.loading = true
    }
}
