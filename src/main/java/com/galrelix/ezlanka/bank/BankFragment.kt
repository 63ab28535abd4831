/*
 * Shows the user's bank details on a pull-to-refresh screen. Once the view exists, onViewCreated
 * connects the swipe layout to BankRefreshListener and loads the data at once. Each load posts
 * with the session token as a header and hands the raw string reply to a BankResponseListener
 * tagged "bank", which fills the text fields and stops the spinner.
 */
package com.galrelix.ezlanka.bank

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import kotlinx.android.synthetic.main.bannk.*
import org.json.JSONArray
import org.json.JSONObject

class BankFragment : Fragment() {
    private lateinit var rootView: View
    /**
     * Holds the "bank" array from the latest successful reply. BankResponseListener writes it, so
     * reading it before that reply arrives throws.
     */
    lateinit var array: JSONArray
    lateinit var res: JSONObject

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.bannk, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipe1.setOnRefreshListener(BankRefreshListener(this))
        this.refreshBank()
    }

    fun refreshBank() {
        sendRequest(
            "https://service.example/api/ajax/bank",
            "bank",
            ArrayList<String>(),
            ArrayList<String>()
        )
    }

    private fun sendRequest(
        url: String,
        key: String,
        names: ArrayList<String>,
        params: ArrayList<String>
    ) {
        AndroidNetworking.post(url)
            .addHeaders("token", Auth.companion.getUser()?.token)
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(BankResponseListener(this, key))
    }
}
