/*
 * Passes each swipe-down gesture to BankFragment.refreshBank, which sends the bank request again.
 */
package com.galrelix.ezlanka.bank

import android.support.v4.widget.SwipeRefreshLayout

class BankRefreshListener(private val fragment: BankFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.refreshBank()
    }
}
