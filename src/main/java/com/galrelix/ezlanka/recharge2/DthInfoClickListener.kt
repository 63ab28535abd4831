/*
 * Shows a progress dialog and asks the server, under the dth_info tag, for DTH info on the
 * selected operator code and the typed number. Keys and values go as two parallel lists that are
 * matched by index.
 */
package com.galrelix.ezlanka.recharge2

import com.galrelix.ezlanka.network.requireView
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

internal class DthInfoClickListener(private val fragment: RechargeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // context!! throws if the fragment is not attached. The dialog is stored on the fragment's
        // progress field rather than kept locally.
        fragment.progress = ProgressDialog(fragment.context!!)
                .setColor(ContextCompat.getColor(fragment.context!!, R.color.primary))
                .setTitle("getting DTH info...")
                .show()
        fragment.sendRequest(
                "ajax/dth/info",
                "dth_info",
                arrayListOf("operator", "number"),
                arrayListOf(fragment.selectedOperator.code,
                        fragment.requireView().findViewById<EditText>(R.id.number).text.toString())
        )
    }
}
