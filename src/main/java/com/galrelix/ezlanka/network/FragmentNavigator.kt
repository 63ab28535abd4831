package com.galrelix.ezlanka.network

import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.galrelix.ezlanka.R

object FragmentNavigator {
    /**
     * containerViewId and delay are not read. The show delay is fixed at 250 ms.
     */
    fun replaceFragment(
        fragment: Fragment,
        activity: AppCompatActivity,
        containerViewId: Int,
        tag: String,
        delay: Long
    ) {
        val f = activity.supportFragmentManager.findFragmentById(R.id.container)
        if (f != null) {
            val fName = f.javaClass.simpleName
            // A fragment of the same class is removed before the new one is shown
            if (fName == fragment.javaClass.simpleName) {
                val delayFragmentRemove = 1.toLong()

                // The removal, posted at 1 ms, runs before the add at 250 ms on the calling
                // thread's looper.
                Handler().postDelayed(RemoveFragmentTask(activity, f), delayFragmentRemove)
            }
        }
        val delayFragmentShow = 250.toLong()

        Handler().postDelayed(AddFragmentTask(activity, R.id.container, fragment, tag), delayFragmentShow)
    }

    var pendingRemovals: Int = 0
}
