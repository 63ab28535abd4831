/*
 * Action passed to the dialog after a failed signup; invoking it does nothing.
 */
package com.galrelix.ezlanka.beneficiary

object SignupErrorAction: ()->Unit{
    override fun invoke() {

    }
}
