/*
 * Builds the About dialog as an AlertDialog inside a DialogFragment, so the fragment manager owns
 * its lifetime. The version text is read from Auth's companion each time the dialog is created.
 */
package com.galrelix.ezlanka.about

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth

/**
 * Shows the app name and its version name; Ok dismisses it.
 */
class AboutDialogFragment : DialogFragment() {

    /**
     * DialogFragment calls this when the dialog is shown. requireContext throws
     * IllegalStateException if the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage("Version " + Auth.companion.getVersionName())
                .setPositiveButton("Ok", null)
                .create()
    }

}
