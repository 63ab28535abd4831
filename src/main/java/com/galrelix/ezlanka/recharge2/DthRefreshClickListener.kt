/*
 * Sends a DTH refresh request under the dth_refresh tag, with the selected operator code and the
 * typed number, after showing a progress dialog.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

internal class DthRefreshClickListener(private val fragment: RechargeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both context!! calls throw when the fragment has no context. The shown dialog replaces
        // whatever fragment.progress held before.
        fragment.progress = ProgressDialog(fragment.context!!)
                .setColor(ContextCompat.getColor(fragment.context!!, R.color.primary))
                .setTitle("Sending Refresh Request...")
                .show()
        fragment.sendRequest(
                "ajax/dth/refresh",
                "dth_refresh",
                arrayListOf("operator", "number"),
                arrayListOf(fragment.selectedOperator.code,
                        fragment.requireView().findViewById<EditText>(R.id.number).text.toString())
        )
    }
}
