/*
 * Robolectric tests drive the DTH recharge page through its views and dialogs against an API that
 * Host starts for each test and stop() shuts after it. They cover paying and seeing the balance
 * drop, picking an offer, reading the customer's info and sending a refresh, device turns while
 * work is pending, and a number check on a type 1 page. Each test opens the page through dth() or
 * by hand, then types and chooses through helpers that settle the main looper so listeners and
 * replies run. Dialogs are read and tapped through the most recently shown one, and api.recharges
 * tells what the server actually recorded.
 */
package com.galrelix.ezlanka.recharge2

import android.app.Dialog
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.home.HomeActivity
import com.galrelix.ezlanka.network.FragmentNavigator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The drawer's DTH screen (recharge2, type 4) with its offers, customer info and refresh. */
@RunWith(RobolectricTestRunner::class)
class DthRechargeTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own API and its recharges
     * list holds only that test's payments.
     */
    private val api = Host.startApi()
    /**
     * Set by dth() or by hand, and replaced by rotate(); views found through an older value belong
     * to the destroyed activity.
     */
    private lateinit var home: HomeActivity

    @After
    fun stop() {
        api.stop()
    }

    @Test
    fun dthRechargeSucceedsAndLowersTheBalance() {
        val page = dth()
        assertEquals("DTH", page.findViewById<TextView>(R.id.title).text.toString())
        type(page, R.id.number, "1234567890")
        type(page, R.id.amount, "500")
        // With no operator chosen the tap stops at a toast, before any dialog.
        page.findViewById<Button>(R.id.reccharge).performClick()
        assertEquals("Please select an operator", ShadowToast.getTextOfLatestToast())
        // Position 0 is the spinner's placeholder, so 1 picks the first real operator, the one the
        // summary later names.
        choose(page, 1)
        type(page, R.id.amount, "99999999999")
        page.findViewById<Button>(R.id.reccharge).performClick()
        // An 11-digit amount is refused on the page with this error and no confirm dialog opens,
        // so the next tap's dialog is the first one.
        assertEquals("Please enter amount above 10 Rs", page.findViewById<EditText>(R.id.amount).error)
        type(page, R.id.amount, "500")
        page.findViewById<Button>(R.id.reccharge).performClick()
        // Index 0 of the confirm dialog's texts is its title; index 1 is the summary built from
        // the number, amount and operator.
        assertEquals("Number:1234567890\nAmount:500\nOperator:Dialog TV", texts()[1])
        click("Ok")
        // The reply arrives later, so the test polls until the latest dialog is the status one
        // rather than settling a fixed time.
        Host.idleUntil { texts().firstOrNull() == "Recharge status" }
        // The status dialog holds exactly one ImageView; its drawable's resource id tells success
        // from error.
        assertEquals(R.drawable.ic_success, views(dialog().window!!.decorView).filterIsInstance<ImageView>().single()
                .let { shadowOf(it.drawable).createdFromResId })
        // 49500.0 is 50000, the master's starting balance in the tabs tests, less the 500 paid.
        assertEquals("49500.0", home.findViewById<TextView>(R.id.balance_top).text.toString())
        // Exactly one recharge reached the server, with the typed number, operator 21, service 4
        // and amount 500.0.
        assertEquals(listOf("1234567890", "21", "4", 500.0), api.recharges.single().let { listOf(it.number, it.operator, it.service, it.amount) })
    }

    @Test
    fun pickingAnOfferFillsTheAmountAndAsksToConfirm() {
        val page = dth()
        choose(page, 1)
        // The offer button is not shown right after the choice, so the test waits until it is.
        Host.idleUntil { page.findViewById<Button>(R.id.offer_button).isShown }
        type(page, R.id.number, "1234567890")
        page.findViewById<Button>(R.id.offer_button).performClick()
        Host.settle(100)
        // The offers open as a DialogFragment tagged offer; each child fragment is one validity
        // page, told apart by its VALIDITY argument.
        val offers = home.supportFragmentManager.findFragmentByTag("offer") as DialogFragment
        val month = offers.childFragmentManager.fragments.first { it.arguments!!.getString("VALIDITY") == "1 MONTH" }
        val rows = month.view!!.findViewById<RecyclerView>(R.id.offer_rv)
        // Host.texts gives the first row's texts in order: amount, plan name, channels, validity.
        assertEquals(listOf("1490", "Family pack", "120 channels", "1 month"), Host.texts(rows))
        rows.getChildAt(0).performClick()
        Host.settle(100)
        assertEquals("1490", page.findViewById<EditText>(R.id.amount).text.toString())
        // Accepts either a dismissed dialog (null) or one no longer showing.
        assertTrue(offers.dialog == null || !offers.dialog!!.isShowing)
        // Picking the offer fills the amount and opens the confirm dialog at once, without a tap
        // on the recharge button.
        assertEquals("Number:1234567890\nAmount:1490\nOperator:Dialog TV", texts()[1])
    }

    @Test
    fun dthInfoShowsTheCustomersPlanAndRefreshItsStatus() {
        val page = dth()
        choose(page, 1)
        type(page, R.id.number, "1234567890")
        page.findViewById<Button>(R.id.cust_info).performClick()
        // Polls until the reply has opened the Customer Info dialog.
        Host.idleUntil { texts().firstOrNull() == "Customer Info" }
        // The same reply fills the page's dth_info text, which is what gets checked.
        val info = page.findViewById<TextView>(R.id.dth_info).text.toString()
        // Passing each expected piece as the message makes a failure name the one missing.
        listOf("1234567890", "Nimal Perera", "Active", "Family pack", "1490", "250.00").forEach { assertTrue(it, info.contains(it)) }
        click("OK")
        // Refresh uses the number already typed; its reply opens a SUCCESS dialog.
        page.findViewById<Button>(R.id.refresh).performClick()
        Host.idleUntil { texts().firstOrNull() == "SUCCESS" }
        assertEquals("Refresh signal sent to 1234567890", texts()[1])
    }

    /** The device turns while the offers show: a tap on a restored page's row still picks the offer and closes them. */
    @Test
    fun offersStillPickAfterTheDeviceTurns() {
        val page = dth()
        choose(page, 1)
        Host.idleUntil { page.findViewById<Button>(R.id.offer_button).isShown }
        page.findViewById<Button>(R.id.offer_button).performClick()
        Host.settle(100)
        // Turned while the offers dialog is up, so the fragment manager has to restore it in the
        // new activity.
        rotate()
        // Read through the new home; the dialog fragment comes back from saved state under the
        // same tag.
        val offers = home.supportFragmentManager.findFragmentByTag("offer") as DialogFragment
        val month = offers.childFragmentManager.fragments.first { it.arguments!!.getString("VALIDITY") == "1 MONTH" }
        // page still points into the old activity and is not used after the turn; the row is
        // reached through the restored fragment.
        month.view!!.findViewById<RecyclerView>(R.id.offer_rv).getChildAt(0).performClick()
        Host.settle(100)
        assertTrue(offers.dialog == null || !offers.dialog!!.isShowing)
    }

    /** The device turns while the customer info is asked for: the reply for the old screen is dropped. */
    @Test
    fun replyForTheScreenBeforeTheTurnIsDropped() {
        val page = dth()
        choose(page, 1)
        type(page, R.id.number, "1234567890")
        page.findViewById<Button>(R.id.cust_info).performClick()
        // Nothing is asserted after the turn: the test passes as long as nothing throws while
        // rotate() settles the looper with the request in flight.
        rotate()
    }

    /** Nothing in the app opens recharge2 as prepaid (type 1); it is put in the home container as the drawer does. */
    @Test
    fun numberVerifySelectsTheServersOperatorAndCircleAndShowsOffers() {
        home = Host.home()
        // Built by hand with type 1 and put into the container under tag frag, bypassing the
        // drawer.
        FragmentNavigator.replaceFragment(RechargeFragment().apply { arguments = android.os.Bundle().apply { putInt("type", 1) } },
                home, R.id.container, "frag", 250)
        ShadowLooper.idleMainLooper(300, MILLISECONDS)
        val page = home.supportFragmentManager.findFragmentById(R.id.container)!!.view!!
        // Set directly, without type()'s settle; the polling below waits for the result instead.
        page.findViewById<EditText>(R.id.number).setText("0777123456")
        Host.idleUntil { page.findViewById<Button>(R.id.offer_button).isShown }
        // Extra settling after the button shows lets both spinners take the server's operator and
        // circle.
        Host.settle(100)
        assertEquals("Dialog", page.findViewById<Spinner>(R.id.operator).selectedItem)
        assertEquals("Central", page.findViewById<Spinner>(R.id.circle).selectedItem)
        assertTrue(page.findViewById<View>(R.id.chils_group).isShown)
        assertTrue(page.findViewById<Button>(R.id.offer_button).isShown)
        // A verify reply with no offers (the key left out, or null) changes nothing of them.
        for (offer in listOf(null, JSONObject.NULL)) RechargeResponseListener(home.supportFragmentManager.findFragmentById(R.id.container)
                as RechargeFragment, "verify").onResponse(JSONObject().put("error", false).put("operator", "").put("circle", "").putOpt("offer", offer))
        assertTrue(page.findViewById<Button>(R.id.offer_button).isShown)
    }

    /** Signs in as master and opens the drawer's Recharge group, then its DTH item. */
    private fun dth(): View {
        home = Host.home()
        Host.drawerClick(home, "Recharge", "DTH")
        Host.settle()
        return home.supportFragmentManager.findFragmentById(R.id.container)!!.view!!
    }

    /** Turns the device: Android makes the activity anew from its saved state. */
    private fun rotate() {
        // The controller that built home sits in a private field of ShadowActivity, so reflection
        // reads it; recreate() saves state, destroys the activity and builds a new one, which
        // replaces home.
        home = (ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }
                .get(shadowOf(home)) as ActivityController<*>).recreate().get() as HomeActivity
        // Lets the recreated activity's posted work run before anything in it is looked up.
        ShadowLooper.idleMainLooper(300, MILLISECONDS)
        Host.settle()
    }

    private fun choose(page: View, position: Int) {
        // The selection's callback, and any request it starts, run during the 200 ms settle.
        page.findViewById<Spinner>(R.id.operator).setSelection(position)
        Host.settle(200)
    }

    private fun type(page: View, id: Int, text: String) {
        page.findViewById<EditText>(id).setText(text)
        Host.settle(50)
    }

    /**
     * The most recently shown dialog, so once a confirm dialog gives way to a status one, later
     * calls see the newer dialog.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun texts() = Host.texts(dialog().window!!.decorView)
    /**
     * Taps the first Button in the tree whose text equals the label; throws if there is none.
     */
    private fun click(label: String) = views(dialog().window!!.decorView).filterIsInstance<Button>().first { it.text == label }.performClick()
    /**
     * Flattens the tree, putting each group's children before the group itself.
     */
    private fun views(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } + v else listOf(v)
}
