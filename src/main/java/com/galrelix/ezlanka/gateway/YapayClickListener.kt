/*
 * On click, opens beneficiary3's AuthFragment in place of the gateway screen, using the gateway
 * fragment's own fragment manager.
 */
package com.galrelix.ezlanka.gateway

import android.view.View
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.beneficiary3.AuthFragment

class YapayClickListener(private val fragment: GatewayFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // fragmentManager is null when the fragment is not attached, and the !! then throws. The
        // back-stack entry lets Back return here.
        var fragTransaction = fragment.fragmentManager!!.beginTransaction()
        fragTransaction.replace(R.id.container, AuthFragment()).addToBackStack("")
        // commit is asynchronous, and it throws if it is called after the host activity has saved
        // its state.
        fragTransaction.commit()
    }
}
