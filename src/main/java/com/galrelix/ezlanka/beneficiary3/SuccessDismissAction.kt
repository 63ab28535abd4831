/*
 * Action that does nothing when invoked; AuthResponseListener passes it when an OTP reply is not a
 * success.
 */
package com.galrelix.ezlanka.beneficiary3

internal object SuccessDismissAction : () -> Unit {

    override fun invoke() {

    }
}
