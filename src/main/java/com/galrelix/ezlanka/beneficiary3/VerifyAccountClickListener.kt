/*
 * Forwards clicks to its AuthFragment and holds a strong reference to it for as long as a view
 * keeps this listener.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

internal class VerifyAccountClickListener(private val owner: AuthFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Each tap calls verifyAccount on the owning fragment again.
        owner.verifyAccount()
    }
}
