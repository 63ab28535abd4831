/*
 * Adapts a Kotlin lambda to View.OnClickListener, so an AuthFragment can bind any action to a
 * button without writing a listener class for it.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

/**
 * Only the action is read on click. It runs again on every click.
 */
class AuthActionClickListener(private val activity : AuthFragment,
                           private val iconResId : Int,
                           private val title : String,
                           private val message : String,
                           private val dismissible : Boolean,
                           private val buttonLabel : String,
                           private val action : () -> Unit): View.OnClickListener {
    /**
     * If action throws, the exception propagates out of onClick to the view that dispatched the
     * click.
     */
    override fun onClick(v: View?) {
        action()
    }

}
