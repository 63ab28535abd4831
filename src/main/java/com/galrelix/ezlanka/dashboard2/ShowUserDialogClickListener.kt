/*
 * Opens DepositFragment as a dialog for one user. The user is passed in the arguments under the
 * key "user", and the dialog is shown with an empty tag.
 */
package com.galrelix.ezlanka.dashboard2

import android.support.v4.app.FragmentManager
import android.view.View
import com.galrelix.ezlanka.auth.model.User
import com.galrelix.ezlanka.deposit.DepositFragment
import org.jetbrains.anko.bundleOf

internal class ShowUserDialogClickListener(private val user: User, private val fragment: FragmentManager?) : View.OnClickListener {
    override fun onClick(view: View?) {
        val depositFragment = DepositFragment()
        depositFragment.arguments = bundleOf("user" to user)
        depositFragment.show(fragment, "")
    }
}
