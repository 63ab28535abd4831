/*
 * Action that does nothing when invoked; AuthResponseListener passes it after a failed login.
 */
package com.galrelix.ezlanka.beneficiary3

internal object ErrorDismissAction : () -> Unit {
    override fun invoke() {

    }
}
