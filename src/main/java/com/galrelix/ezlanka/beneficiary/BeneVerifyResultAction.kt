/*
 * Callback handed to the verify result dialog; invoking it does nothing.
 */
package com.galrelix.ezlanka.beneficiary

object BeneVerifyResultAction : () -> Unit {
    override fun invoke() {

    }

}
