/*
 * When a row is tapped, sends the row's Beneficiary as a local broadcast with the action
 * "beneficiary".
 */
package com.galrelix.ezlanka.beneficiary

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import java.io.Serializable

class BeneficiarySelectListener(
    private val holderItem: View,
    private val beneficiary: Beneficiary
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val sendIntent = Intent("beneficiary")
        // The cast selects the Serializable putExtra overload and needs Beneficiary to implement
        // Serializable.
        sendIntent.putExtra("beneficiary", beneficiary as Serializable)
        val ctx = holderItem.context
        if (ctx!=null){
            // A local broadcast stays inside this app's process.
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(sendIntent)
        }
    }
}
