package com.galrelix.ezlanka.beneficiary3

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.View

class LogoutClickListener(private val owner: RemitDialogFragment,
                                  private val success: Boolean,
                                  private val status: String,
                                  private val message: String) : View.OnClickListener {

    /**
     * Acts only when success is true; a "FAILURE" status skips the logout broadcast but still
     * dismisses the dialog.
     */
    override fun onClick(view: View?) {
        if (success) {
            if (status != "FAILURE") {
                val intent = Intent("beneficiary")
                intent.putExtra("logout", true)
                owner.context?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                }
            }
            owner.dismiss()
            owner.dismiss()
        }
    }
}
