/*
 * On each click, resets and then clears the remit form through the fragment's resetForm and
 * clearForm.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

internal class ResetClickListener(private val activity: RemitDialogFragment, private val message: String, private val status: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.resetForm()
        activity.clearForm()
    }
}
