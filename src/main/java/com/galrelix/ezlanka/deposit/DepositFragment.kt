/*
 * A full-screen dialog for depositing to one user. It reads that user from the "user" argument,
 * shows the user's name and wires the deposit button. ConfirmClickListener sets progress,
 * DepositResponseListener dismisses it, and DismissClickListener closes this fragment after the
 * result.
 */
package com.galrelix.ezlanka.deposit

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.model.User
import kotlinx.android.synthetic.main.fragment_fd.*

class DepositFragment : DialogFragment() {
    // This is assigned only by ConfirmClickListener, so reading it before a request has started
    // throws.
    lateinit var progress: Dialog
    // Filled only from the "user" argument in onViewCreated. Other classes can read it but not
    // replace it.
    lateinit var user: User
        private set
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fd, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so sizing it here makes the dialog fill the
        // screen both ways.
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            // Without a "user" entry the name label keeps its layout text and user stays
            // uninitialized.
            if (args.containsKey("user")) {
                user = args.getSerializable("user") as User
                name.text = user.name
            }
            // The button is wired only when arguments were supplied at all.
            deposit.setOnClickListener(DepositClickListener(this))

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
