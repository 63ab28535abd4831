package com.galrelix.ezlanka.listeners

import android.view.View

class DialogOkListener
(
        private val callback: AddPaymentCallback
): View.OnClickListener
{
    override fun onClick(v: View?) {
        // When o() returns null, the click does nothing.
        callback.fragment.o()?.also {
            it.b()
        }
    }
}
