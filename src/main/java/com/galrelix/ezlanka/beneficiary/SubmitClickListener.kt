/*
 * Passes each click to the host fragment's verifyOtp.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

internal class SubmitClickListener(private val host: AuthFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.verifyOtp()
    }
}
