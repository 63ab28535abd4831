package com.galrelix.ezlanka.listeners

import android.view.View

class DialogOkListener
(
        private val callback: AddPaymentCallback
): View.OnClickListener
{
    override fun onClick(v: View?) {
        // When fragmentManager is null, the click does nothing.
        callback.fragment.fragmentManager?.also {
            it.popBackStack()
        }
    }
}
