/*
 * Adapts a Kotlin lambda to View.OnClickListener, so an AuthFragment can bind a confirm action to
 * a view.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

/**
 * The lambda is captured once at construction, so running a different action needs a new listener.
 */
class AuthActionClickListener(private val owner: AuthFragment,
                           private val iconRes: Int,
                           private val title: String,
                           private val message: String,
                           private val cancelable: Boolean,
                           private val buttonText: String,
                           private val onConfirm: () -> Unit) : View.OnClickListener {

    /**
     * What a click does is decided entirely by the supplied onConfirm action.
     */
    override fun onClick(view: View?) {
        onConfirm.invoke()
    }
}
