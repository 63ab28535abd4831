/*
 * On click, swaps the beneficiary package's AuthFragment into the container through the gateway
 * fragment's fragment manager.
 */
package com.galrelix.ezlanka.gateway

import android.view.View
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.beneficiary.AuthFragment

class GoldenPayClickListener(private val fragment: GatewayFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Same flow as the first gateway, but it opens the AuthFragment from the beneficiary
        // package.
        var fragTransaction = fragment.fragmentManager!!.beginTransaction()
        // replace removes whatever fragment is in R.id.container. The empty back-stack name only
        // marks the entry.
        fragTransaction.replace(R.id.container, AuthFragment()).addToBackStack("")
        fragTransaction.commit()
    }
}
