/*
 * Action passed to the dialog after a failed login; invoking it does nothing.
 */
package com.galrelix.ezlanka.beneficiary

object LoginErrorAction: ()->Unit{
    override fun invoke() {

    }
}
