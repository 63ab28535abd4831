/*
 * On a tap, reloads recharge history from its first page, using the fragment's service path, both
 * date fields, status filter and mobile number.
 */
package com.galrelix.ezlanka.recharge

import android.view.View
import android.widget.EditText

import com.galrelix.ezlanka.R

internal class FilterClickListener(private val fragment : RechargeHistoryFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The query has no page parameter, and showLoader keeps its default of true, so the reply
        // replaces the list.
        fragment.fetchHistory(fragment.getServicePath() + "?from=" + fragment.view!!.findViewById<EditText>(R.id.from).text.toString() + "&to=" + fragment.view!!.findViewById<EditText>(R.id.to).text + "&status=" + fragment.getStatusFilter() + "&number=" + fragment.getMobileNumber(), "rh")
    }
}
