/*
 * Runnable that removes one fragment from the activity and decrements the navigator's
 * pending-removal count, which AddFragmentTask sets to 1.
 */
package com.galrelix.ezlanka.network

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

class RemoveFragmentTask(private val activity: AppCompatActivity, private val fragment: Fragment) : Runnable {
    override fun run() {
        activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
        FragmentNavigator.pendingRemovals--
    }
}
