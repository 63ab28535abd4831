/*
 * Screens are opened the way a user opens them, by clicking the bottom navigation or the drawer,
 * and the fragment in R.id.container is then returned as the caller's type. Views are found by
 * their visible text, and each click climbs to the nearest clickable ancestor. Dialogs are read
 * from Robolectric's latest dialog only while it shows. deposit chains these steps, from the users
 * row through the form and confirmation to the status dialog.
 */
package com.galrelix.ezlanka.deposit

import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.dashboard2.UsersFragment
import com.galrelix.ezlanka.home.HomeActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Steps the fund, users, dashboard and bank tests share: opening screens as a user does, reading dialogs. */

/** The bottom navigation's item (R.id.navigation_*), then the screen it opens. */
fun <T : Fragment> HomeActivity.bottom(item: Int): T {
    findViewById<View>(item).performClick()
    // Runs up to 300 ms of queued main-looper work so the tab's fragment is in place before it is
    // read.
    ShadowLooper.idleMainLooper(300, MILLISECONDS)
    Host.settle()
    return shown()
}

/** The drawer's group, then its item, then the screen it opens. */
fun <T : Fragment> HomeActivity.drawerItem(group: String, item: String): T {
    Host.drawerClick(this, group, item)
    Host.settle()
    return shown()
}

@Suppress("UNCHECKED_CAST")
fun <T : Fragment> HomeActivity.shown(): T = supportFragmentManager.findFragmentById(R.id.container) as T

/** Clicks the row or button under root that shows text. */
fun click(root: View, text: String) {
    // The error lists every text under root, to show what was there instead.
    var v: View = find(root, text) ?: throw AssertionError("no \"$text\" in ${Host.texts(root)}")
    // Climbs from the matching text to its nearest clickable ancestor, such as a label inside a
    // list row or a button.
    while (!v.isClickable) v = v.parent as View
    v.performClick()
}

private fun find(v: View, text: String): View? = when {
    // Views that are not shown are skipped along with all their children, so hidden texts never
    // match.
    !v.isShown -> null
    v is TextView && v.text.toString() == text -> v
    // asSequence stops the search at the first match.
    v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** The latest dialog while it shows. */
fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/**
 * An empty list when no dialog is showing.
 */
fun dialogTexts(): List<String> = dialog()?.let { Host.texts(it.window!!.decorView) } ?: emptyList()

/** Waits for a message dialog (its Ok button) and returns its texts. */
fun awaitDialog(): List<String> {
    // Waits until some text in the dialog reads "Ok".
    Host.idleUntil { "Ok" in dialogTexts() }
    return dialogTexts()
}

/** Clicks the latest dialog's button labelled label. */
fun dialogButton(label: String) {
    // The !! fails the test when no dialog is showing.
    click(dialog()!!.window!!.decorView, label)
    Host.settle()
}

/** The row of the users list that shows name. */
fun UsersFragment.row(name: String): View {
    val rv = view!!.findViewById<RecyclerView>(R.id.users_rv)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.name).text == name } ?: throw AssertionError("no $name in ${Host.texts(rv)}")
}

/** Users screen: the deposit button of name's row, amount and description, Deposit, then Ok on the confirmation; returns the confirmation's texts. */
fun HomeActivity.deposit(name: String, amount: String, desc: String): List<String> {
    val users = bottom<UsersFragment>(R.id.navigation_users)
    users.row(name).findViewById<View>(R.id.deposit).performClick()
    Host.settle()
    val form = (users.childFragmentManager.findFragmentByTag("") as DepositFragment).view!!
    form.findViewById<EditText>(R.id.amount).setText(amount)
    form.findViewById<EditText>(R.id.desc).setText(desc)
    form.findViewById<Button>(R.id.deposit).performClick()
    // Reads the confirmation's texts before its Ok replaces them.
    val confirm = dialogTexts()
    dialogButton("Ok")
    // Returns only once the status dialog has replaced the confirmation.
    Host.idleUntil { dialogTexts().firstOrNull() == "Deposit status" }
    return confirm
}
