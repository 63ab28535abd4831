/*
 * Receiver that, for an intent carrying a balance extra, copies the balance of the user held by
 * Auth into HomeActivity's toolbar and drawer header.
 */
package com.galrelix.ezlanka.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.TextView
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth

internal class BalanceReceiver(private val activity: HomeActivity): BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.w("BROAD","RECI")
        intent?.takeIf { it.hasExtra("balance") }
            ?.let {
                // The extra's value is not read. A null user skips both updates, and a balance of
                // 150 shows here as 150.0.
                Auth.companion.getUser()
            }?.apply {
                activity.getToolbar().findViewById<TextView>(R.id.balance_top).text =
                        balance.toDouble().toString()

                activity.getHeader().findViewById<TextView>(R.id.nav_header_balance).text =
                    balance.toDouble().toString()

            }
    }

}
