/*
 * A BroadcastReceiver that ignores both the context and the intent, so any broadcast it gets
 * triggers loadDashboard.
 */
package com.galrelix.ezlanka.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Reloads the dashboard, and with it the news marquee. HomeActivity creates it but never registers
 * it, so it receives nothing.
 */
internal class NoticeReceiver(private val activity: HomeActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        activity.loadDashboard()
    }

}
