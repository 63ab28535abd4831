/*
 * Click listener that asks the owning AuthFragment to request a login, passing true.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

internal class LoginClickListener(private val owner: AuthFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        owner.requestLogin(true)
    }
}
