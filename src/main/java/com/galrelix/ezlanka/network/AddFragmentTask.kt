/*
 * Runnable that replaces whatever is in the container with the given fragment under its tag,
 * pushes it on the back stack, and sets the navigator's pending-removal count to 1.
 */
package com.galrelix.ezlanka.network

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

class AddFragmentTask(
    private val activity: AppCompatActivity,
    private val containerViewId: Int,
    private val fragment: Fragment,
    private val tag: String
) : Runnable {
    override fun run() {
        activity.supportFragmentManager.beginTransaction().replace(containerViewId, fragment, tag).addToBackStack("")
            .commit()
        FragmentNavigator.pendingRemovals = 1
    }
}
