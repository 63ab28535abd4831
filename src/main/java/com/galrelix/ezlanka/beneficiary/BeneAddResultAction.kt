/*
 * Callback handed to the add result dialog; invoking it does nothing.
 */
package com.galrelix.ezlanka.beneficiary

object BeneAddResultAction : () -> Unit {
    override fun invoke() {

    }

}
