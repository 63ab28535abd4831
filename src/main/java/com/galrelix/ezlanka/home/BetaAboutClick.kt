/*
 * Drawer click action that shows an "On Beta .." toast and opens AboutDialogFragment in a
 * transaction added to the back stack.
 */
package com.galrelix.ezlanka.home

import com.galrelix.ezlanka.about.AboutDialogFragment

internal class BetaAboutClick(private val home: OpenAboutAction) :
        Function1<Any?, Boolean> {
    override fun invoke(item: Any?): Boolean {
        com.awesome.alert.Alerter.makeToast(home.parent.home.activity, "On Beta ..", 2000, true).show()
        home.parent.home.activity.supportFragmentManager.apply {
            beginTransaction().apply {
                addToBackStack(null)
                // show() adds the dialog to this transaction and commits it.
                AboutDialogFragment().show(this, "About")
            }
        }
        return false
    }
}
