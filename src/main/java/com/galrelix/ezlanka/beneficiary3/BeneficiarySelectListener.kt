/*
 * When the select button is clicked, sends a local broadcast with action "beneficiary" that
 * carries the chosen record as a Serializable extra.
 */
package com.galrelix.ezlanka.beneficiary3

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import java.io.Serializable

internal class BeneficiarySelectListener(private val view: View,
                                         private val beneficiary: Beneficiary) : View.OnClickListener {

    /**
     * The stored row view, not the clicked view, supplies the context; if it has none, nothing is
     * sent.
     */
    override fun onClick(view: View?) {
        val intent = Intent("beneficiary")
        intent.putExtra("beneficiary", beneficiary as Serializable)
        this.view.context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }
}
