/*
 * When run, sets the fragment's isFetching flag back to false.
 */
package com.galrelix.ezlanka.recharge2

internal class HideVerifyRunnable(private val parent: RechargeResponseListener) : Runnable {
    override fun run() {
        parent.owner.isFetching = false
    }
}
