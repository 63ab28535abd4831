/*
 * Clears the fragment's reload flag, then opens the new-user dialog as a child of the users
 * fragment.
 */
package com.galrelix.ezlanka.dashboard2

import android.view.View

internal class NewUserClickListener(private val fragment: UsersFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.markLoaded(reload = false)
        NewUserFragment().show(fragment.childFragmentManager, "new_user")
    }
}
