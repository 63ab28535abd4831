/*
 * Shows transaction totals and the account balance. onViewCreated first fills the balance from the
 * cached user and broadcasts it, then calls request, the same method the refresh button runs. Each
 * request posts the built body parameters with the session token and passes the JSON reply to
 * DashboardResponseListener, which updates the views and the cached data.
 */
package com.galrelix.ezlanka.dashboard

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.awesome.alert.Alerter
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.network.ParamsBuilder
import kotlinx.android.synthetic.main.fragment_dashboard.*

class DashboardFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refresh.setOnClickListener(DashboardRefreshClickListener(this))

        Auth.companion.getUser()?.let {
            // The balance is converted to a Float and truncated to an Int, so 1234.75 shows as
            // 1234.
            balance
                .setText(it.balance.toFloat().toInt().toString())
        }
        broadcastBalance()
        request("dashboard", "dash", ArrayList<String>(), ArrayList<String>())
    }

    fun broadcastBalance(){
        // Sends a local broadcast with action "balance". The extra carries the same truncated
        // balance, or null when no user is stored.
        val intent = Intent("balance")
        intent.putExtra("balance", Auth.companion.getUser()?.balance?.toFloat()?.toInt()?.toString())
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    fun request(url: String, key: String, names: ArrayList<String>, params: ArrayList<String>) {
        context?.let {
            // This toast appears on every request. The listener later shows "refreshed" or
            // "error..." when the reply arrives.
            Alerter.makeToast(it, "refreshing...", 2000, true).show()
        }
        AndroidNetworking.post("https://service.example/api/$url")
            .addBodyParameter(ParamsBuilder.buildParams(names, params))
            .addHeaders("token", Auth.companion.getUser()?.token)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(DashboardResponseListener(this, key))
    }
}
