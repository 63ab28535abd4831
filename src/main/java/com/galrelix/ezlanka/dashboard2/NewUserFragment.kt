/*
 * Full-screen dialog that holds the new-user form, wires its create button to
 * CreateUserClickListener and trims the role choices by the signed-in user's role. The listener
 * fills progress before sending the request and reads the chosen role back through selectedRole.
 * UserCreatedCallback later dismisses that progress and, on Ok, the fragment itself.
 */
package com.galrelix.ezlanka.dashboard2

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatRadioButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth

class NewUserFragment : DialogFragment() {
    /**
     * Assigned by CreateUserClickListener when a request starts and read by the callbacks, so
     * reading it before any click throws UninitializedPropertyAccessException.
     */
    lateinit var progress: Dialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_new_user, container, false)

    override fun onStart() {
        super.onStart()
        // Set after super.onStart(), once the dialog is showing, so the window fills the screen in
        // both directions.
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.create).setOnClickListener(
            CreateUserClickListener(this)
        )
        // Role "2" hides the master option, "3" hides master and dist, and "4" hides the create
        // button. "1" and any other value, including no signed-in user, leave the form whole.
        when (Auth.companion.getUser()?.role) {
            "1" -> {

            }
            "2" -> {
                view.findViewById<AppCompatRadioButton>(R.id.master).visibility =
                    View.GONE
            }
            "3" -> {
                view.findViewById<AppCompatRadioButton>(R.id.master).visibility =
                    View.GONE
                view.findViewById<AppCompatRadioButton>(R.id.dist).visibility =
                    View.GONE
            }
            "4" -> {

                view.findViewById<Button>(R.id.create).visibility = View.GONE
            }


            else -> {

            }
        }
    }

    fun selectedRole(): Int {
        // With nothing checked the id is -1, which falls to the else branch like retailer, so the
        // role sent is 4.
        return when (view!!.findViewById<RadioGroup>(R.id.user_role_group).checkedRadioButtonId) {
            R.id.retailer -> 4
            R.id.dist -> 3
            R.id.master -> 2
            else -> 4
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
