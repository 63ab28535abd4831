package com.galrelix.ezlanka.beneficiary3

import android.view.View

class ActionClickListener2(private val owner: AuthFragment,
                           private val iconRes: Int,
                           private val title: String,
                           private val message: String,
                           private val isError: Boolean,
                           private val status: String,
                           private val onConfirm: () -> Unit) : View.OnClickListener {

    /**
     * What a click does is decided entirely by the supplied onConfirm action.
     */
    override fun onClick(view: View?) {
        onConfirm.invoke()
    }
}
