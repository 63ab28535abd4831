/*
 * Callback handed to the list error dialog; invoking it does nothing.
 */
package com.galrelix.ezlanka.beneficiary

object BeneListErrorAction : () -> Unit {
    override fun invoke() {

    }

}
