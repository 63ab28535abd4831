/*
 * Runs the stored callback on every click and ignores which view was clicked. The other
 * constructor values are held but onClick does not read them.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

internal class CallbackClickListener(private val activity: RemitDialogFragment,
                                    private val iconRes: Int,
                                    private val title: String,
                                    private val message: String,
                                    private val cancelable: Boolean,
                                    private val buttonText: String,
                                    private val callback: () -> Unit
) : View.OnClickListener {
    /**
     * v may be null, and the callback runs anyway.
     */
    override fun onClick(v: View?) {
        callback()
    }
}
