/*
 * Callback handed to the login request; invoking it does nothing.
 */
package com.galrelix.ezlanka.beneficiary

object LoginResultAction : () -> Unit {
    override fun invoke() {

    }

}
