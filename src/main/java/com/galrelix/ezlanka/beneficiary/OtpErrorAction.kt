/*
 * Action passed to the dialog after an OTP reply; invoking it does nothing.
 */
package com.galrelix.ezlanka.beneficiary

object OtpErrorAction: ()->Unit{
    override fun invoke() {

    }
}
