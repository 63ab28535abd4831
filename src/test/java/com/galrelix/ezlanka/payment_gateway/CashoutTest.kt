/*
 * Tests the cash-out flow of the payment gateway screens. The list activity checks a row's number
 * and amount, confirms in a dialog, sends the load and finishes. The status activity then polls
 * for the result and holds back until its countdown ends. openList signs in, builds PGListActivity
 * and waits for its progress dialog to close, and the status activity is built from the intent the
 * list started. Fake looper time drives the polling and the countdown, and the server's users and
 * cashouts lists confirm each effect.
 */
package com.galrelix.ezlanka.payment_gateway

import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiServer
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CashoutTest {

    /**
     * Set up fresh in start before each test and stopped in stop afterwards.
     */
    private lateinit var api: ApiServer

    @Before
    fun start() {
        api = Host.startApi()
    }

    @After
    fun stop() {
        api.stop()
    }

    /** Signs in, starts the gateway list as its own activity and waits for the gateways. */
    private fun openList(user: String, password: String): PGListActivity {
        Host.login(user, password)
        val list = Robolectric.buildActivity(PGListActivity::class.java).setup().get()
        Host.idleUntil { !list.progress.isShowing }
        // The extra 50 ms lets the gateway rows lay out before row() reads them.
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
        return list
    }

    /**
     * Row i as currently laid out in the gateway RecyclerView.
     */
    private fun PGListActivity.row(i: Int): View = findViewById<RecyclerView>(R.id.rv).getChildAt(i)

    /**
     * Fills one row and presses its pay button; validation and the confirm dialog both follow from
     * that click.
     */
    private fun pay(row: View, number: String, amount: String) {
        row.findViewById<EditText>(R.id.number).setText(number)
        row.findViewById<EditText>(R.id.amount).setText(amount)
        row.findViewById<View>(R.id.pay).performClick()
    }

    private fun dialogTexts() = Host.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun clickDialog(label: String) {
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    @Test
    fun successfulLoadOpensStatusScreenWhichPollsToTheFinalStatus() {
        val list = openList("master", "master123")
        assertEquals(listOf("eZ Cash", "mCash"), (0..1).map { list.row(it).findViewById<TextView>(R.id.gateway_name).text.toString() })

        pay(list.row(1), "771234567", "500")
        assertEquals(listOf("Are You Sure...?", "Number : 771234567\nAmount : 500", "Cancel", "Ok"), dialogTexts())
        clickDialog("Ok")
        // The list finishes itself once the load is accepted.
        Host.idleUntil { list.isFinishing }
        // Master's balance drops by exactly the 500 loaded.
        assertEquals(49500.0, api.users[1].balance, 0.0)

        // The status screen is built from the list's started intent, which carries the number,
        // amount and gateway shown below.
        val status = Robolectric.buildActivity(PGStatusActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val text = { id: Int -> status.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("771234567", "500.00", "mCash load of Rs 500.00 to 771234567"), listOf(R.id.number, R.id.amount, R.id.desc_msg).map(text))
        Host.idleUntil { text(R.id.status) == "PENDING" }
        // Polls every 15 s while PENDING: the stand-in answers PENDING twice, then SUCCESS.
        ShadowLooper.idleMainLooper(15, SECONDS)
        // polls counts the server's status queries for this cash-out.
        Host.idleUntil { api.cashouts[0].polls == 2 }
        Host.settle()
        assertEquals("PENDING", text(R.id.status))
        ShadowLooper.idleMainLooper(15, SECONDS)
        Host.idleUntil { text(R.id.status) == "SUCCESS" }
        assertEquals(listOf("CO1001", "GWCO1001"), listOf(R.id.transaction_id, R.id.operator_transaction_id).map(text))
        assertTrue(status.findViewById<View>(R.id.back).isShown)
        // No polling once SUCCESS is reached: 30 more seconds leave the count at 3.
        ShadowLooper.idleMainLooper(30, SECONDS)
        assertEquals(3, api.cashouts[0].polls)

        // Back is held until the 90 s countdown ends.
        assertEquals("29", text(R.id.timer_second))
        status.onBackPressed()
        assertEquals("Please wait till count down", ShadowToast.getTextOfLatestToast())
        assertFalse(status.isFinishing)
        // Another 30 s ends the countdown, which hides its wrapper and clears the warning text.
        ShadowLooper.idleMainLooper(30, SECONDS)
        assertFalse(status.findViewById<View>(R.id.count_down_wrapper).isShown)
        assertEquals("", text(R.id.warning))
        status.onBackPressed()
        assertTrue(status.isFinishing)
    }

    @Test
    fun amountNumberAndRefusedLoadKeepTheUserOnTheList() {
        val list = openList("retailer", "retail123")
        // Each invalid input sets the matching TextInputLayout error and never opens the confirm
        // dialog.
        val row = list.row(0)
        pay(row, "771234567", "99")
        assertEquals("Amount must be between 100 and 5000", row.findViewById<TextInputLayout>(R.id.amount_layout).error)
        pay(row, "771234567", "99999999999") // more than an Int holds
        assertEquals("Amount must be between 100 and 5000", row.findViewById<TextInputLayout>(R.id.amount_layout).error)
        pay(row, "77123", "100")
        assertEquals("Number must be 10 digit", row.findViewById<TextInputLayout>(R.id.number_layout).error)
        // No confirm dialog may be showing after the three invalid attempts.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && "Are You Sure...?" in dialogTexts() })

        // The retailer holds Rs 1000: the stand-in refuses with FAILURE and its message.
        pay(row, "771234567", "2000")
        clickDialog("Ok")
        // Waits for the failure dialog that carries the server's message.
        Host.idleUntil { "Insufficient balance" in dialogTexts() }
        assertFalse(list.isFinishing)
        // The list stays open and the server records no cash-out.
        assertTrue(api.cashouts.isEmpty())
    }
}
