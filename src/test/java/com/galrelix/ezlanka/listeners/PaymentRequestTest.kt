/*
 * Exercises the fund request screens from the drawer's Requests group: adding a request, field
 * validation, accepting and rejecting a downline user's requests, dropping late replies, and paged
 * loading with a date filter. start gives each test a fresh API server and signs in as master. The
 * tests then drive views, the date picker and alert dialogs directly, and wait for the fragments'
 * progress dialogs to close before reading rows. Requests are seeded straight into api.requests,
 * and each outcome is checked both on screen and in the server's requests, users and funds lists.
 * The h1600dp qualifier gives a tall screen, so more rows lay out at once.
 */
package com.galrelix.ezlanka.listeners

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import api.ApiServer
import api.FundRequest
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.home.HomeActivity
import com.galrelix.ezlanka.network.requireView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class PaymentRequestTest {

    /**
     * Both are set in start before every test, and home is already signed in as master.
     */
    private lateinit var api: ApiServer
    private lateinit var home: HomeActivity

    @Before
    fun start() {
        api = Host.startApi()
        home = Host.home("master", "master123")
    }

    @After
    fun stop() {
        api.stop()
    }

    /**
     * All texts of the newest dialog in view order; fails if no dialog has been shown.
     */
    private fun dialogTexts() = Host.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Clicks the first view in the newest dialog whose text contains label, compared
     * case-insensitively by findViewsWithText.
     */
    private fun clickDialog(label: String) {
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    /**
     * Opens field's date dialog, sets the date and presses its positive button. month is
     * zero-based as in DatePickerDialog, so (2024, 2, 7) means 7 March 2024.
     */
    private fun pickDate(field: View, year: Int, month: Int, day: Int) {
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the date callback so that the field holds the date before the next step reads it.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Opens View Request and returns only after the first page has loaded and the progress dialog
     * is gone.
     */
    private fun openReport(): ReportFragment {
        Host.drawerClick(home, "Requests", "View Request")
        val f = home.supportFragmentManager.findFragmentById(R.id.container) as ReportFragment
        Host.idleUntil { !f.progress.isShowing }
        return f
    }

    private fun ReportFragment.rows(): List<View> {
        // Lets the RecyclerView lay out pending adapter changes before its children are read.
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
        val rv = requireView().findViewById<RecyclerView>(R.id.dmr_rv)
        // Returns only laid-out children, not every item held by the adapter.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun addedRequestShowsInTheList() {
        Host.drawerClick(home, "Requests", "Add Request")
        val add = home.supportFragmentManager.findFragmentById(R.id.container) as PaymentRequestFragment
        val v = add.requireView()
        v.findViewById<EditText>(R.id.request_amount).setText("1500")
        v.findViewById<EditText>(R.id.request_bank).setText("Sampath Bank")
        v.findViewById<Spinner>(R.id.request_mode).setSelection(2)
        v.findViewById<EditText>(R.id.request_reference).setText("SB778899")
        pickDate(v.findViewById(R.id.request_date), 2024, 2, 7)
        v.findViewById<EditText>(R.id.request_desc).setText("Top up")
        v.findViewById<View>(R.id.request_proceed).performClick()
        Host.idleUntil { !add.progress.isShowing }

        // The amount comes back formatted with two decimals: 1500 becomes "1500.00".
        assertEquals(listOf("SUCCESS", "Payment request of Rs 1500.00 sent for approval", "Ok"), dialogTexts())
        clickDialog("Ok")
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
        // Pressing Ok closes the add screen.
        assertFalse(home.supportFragmentManager.findFragmentById(R.id.container) is PaymentRequestFragment)

        val rows = openReport().rows()
        assertEquals(1, rows.size)
        // The first six texts are name, amount, status, mode, reference and description.
        assertEquals(listOf("Colombo Master", "1500.00", "PENDING", "-NEFT", "Bank Ref:SB778899", "Top up"), Host.texts(rows[0]).take(6))
        // The requester's own request has no accept or reject buttons.
        assertFalse(rows[0].findViewById<View>(R.id.updation_wrapper).isShown)
        // Stored as day-month-year without zero padding, taken from the picker's (2024, 2, 7).
        assertEquals("7-3-2024", api.requests[0].date)
    }

    @Test
    fun missingFieldShowsItsToastAndSendsNothing() {
        Host.drawerClick(home, "Requests", "Add Request")
        val v = (home.supportFragmentManager.findFragmentById(R.id.container) as PaymentRequestFragment).requireView()
        val proceed = v.findViewById<View>(R.id.request_proceed)
        // Fields are filled one at a time, so each press reaches the next check in order: amount,
        // bank (spaces alone count as missing), mode, then date.
        proceed.performClick()
        assertEquals("Invalid Amount", ShadowToast.getTextOfLatestToast())
        v.findViewById<EditText>(R.id.request_amount).setText("1500")
        v.findViewById<EditText>(R.id.request_bank).setText("  ")
        proceed.performClick()
        assertEquals("Invalid Bank", ShadowToast.getTextOfLatestToast())
        v.findViewById<EditText>(R.id.request_bank).setText("Sampath Bank")
        proceed.performClick()
        assertEquals("Invalid Transfer Mode", ShadowToast.getTextOfLatestToast())
        v.findViewById<Spinner>(R.id.request_mode).setSelection(1)
        v.findViewById<EditText>(R.id.request_reference).setText("SB1")
        proceed.performClick()
        assertEquals("Invalid Date Selected", ShadowToast.getTextOfLatestToast())
        // Settling first means any request that had been sent would already be on the server.
        Host.settle()
        assertTrue(api.requests.isEmpty())
    }

    @Test
    fun acceptingAndRejectingRequestsOfADownlineUser() {
        // Both requests are from user 3 to master (user 2), as the balances and fund record
        // asserted below show.
        api.requests.add(FundRequest(1, 3, 2, 500.0, "BOC", 1, "BOC1", "1-3-2024", "first"))
        api.requests.add(FundRequest(2, 3, 2, 700.0, "BOC", 3, "BOC2", "2-3-2024", "second"))
        val f = openReport()
        // Newest first: the 700 request, added second, comes before the 500 one.
        assertEquals(listOf("700.00", "500.00"), f.rows().map { Host.texts(it)[1] })
        assertTrue(f.rows().all { it.findViewById<View>(R.id.updation_wrapper).isShown })

        // rows()[1] is the 500 request, and accepting it moves 500 from master to user 3.
        f.rows()[1].findViewById<View>(R.id.report_accept).performClick()
        assertEquals(listOf("Are you sure ?", "To ACCEPT this payment request", "NO", "YES"), dialogTexts())
        clickDialog("YES")
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Request approved" && !f.progress.isShowing }
        assertEquals(listOf("PENDING", "APPROVED"), f.rows().map { Host.texts(it)[2] })
        assertEquals(listOf(true, false), f.rows().map { it.findViewById<View>(R.id.updation_wrapper).isShown })
        // Balances of users 2 and 3 after the transfer; master's is 50000 − 500 = 49500.
        assertEquals(listOf(49500.0, 10500.0), api.users.filter { it.id in 2..3 }.map { it.balance })
        // Exactly one fund record exists: from 2 to 3 for 500.0.
        assertEquals(listOf(2, 3, 500.0), api.funds.map { listOf(it.from, it.to, it.amount) }.single())

        f.rows()[0].findViewById<View>(R.id.report_reject).performClick()
        clickDialog("YES")
        Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Request declined" && !f.progress.isShowing }
        assertEquals(listOf("DECLINED", "APPROVED"), f.rows().map { Host.texts(it)[2] })
        // Declining moves no money, so master keeps the balance it had after the accept.
        assertEquals(49500.0, api.users[1].balance, 0.0)
    }

    @Test
    fun repliesAfterLeavingTheListAreDropped() {
        api.requests.add(FundRequest(1, 3, 2, 500.0, "BOC", 1, "BOC1", "1-3-2024", "first"))
        // Each pass starts a request and leaves the list before its reply arrives: a list reload,
        // an accept, or a reload that fails because master was removed. The arriving replies must
        // not break the app.
        for (reply in listOf("list", "update", "error")) {
            val f = openReport()
            if (reply == "error") api.users.removeIf { it.username == "master" }
            if (reply == "update") f.rows()[0].findViewById<View>(R.id.report_accept).performClick().also { clickDialog("YES") }
            else f.requireView().findViewById<View>(R.id.filter).performClick()
            home.supportFragmentManager.popBackStackImmediate() // Back
            Host.settle()
        }
        // After all three passes the seeded request still has the status it was created with.
        assertEquals(1, api.requests[0].status)
    }

    @Test
    fun scrollingLoadsEveryPageAndDatesFilterTheList() {
        // Even ones are master's own requests to admin (no accept or reject buttons).
        for (i in 1..95) api.requests.add(FundRequest(i, 2 + i % 2, 1 + i % 2, 100.0 + i, "BOC", 1, "R$i", "1-3-2024", "n$i",
                createdAt = if (i == 1) "2020-01-05 10:00:00" else ApiServer.now()))
        val f = openReport()
        val rv = f.requireView().findViewById<RecyclerView>(R.id.dmr_rv)
        // The first page holds 10 requests.
        assertEquals(10, f.reports.size)
        // Each scroll to the last row loads one more page of 10, and the last page holds 5, so the
        // sizes run 20, 30, … 90, then 95.
        for (expected in (20..90 step 10) + 95) {
            rv.scrollToPosition(f.reports.size - 1)
            ShadowLooper.idleMainLooper(50, MILLISECONDS)
            Host.idleUntil { !f.progress.isShowing }
            assertEquals(expected, f.reports.size)
            // The page is added below the rows shown; the list stays where it was.
            ShadowLooper.idleMainLooper(50, MILLISECONDS)
            assertTrue((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
            // A visible row shows the buttons exactly when its request is from user 3, including
            // rows reused from an earlier page.
            for (row in f.rows()) assertEquals(f.reports[rv.getChildAdapterPosition(row)].user == 3, row.findViewById<View>(R.id.updation_wrapper).isShown)
        }
        // Together the pages list R95 down to R1, newest first, with no repeats or gaps.
        assertEquals((95 downTo 1).map { "R$it" }, f.reports.map { it.refId })

        // January 2020 covers only R1's creation time.
        pickDate(f.requireView().findViewById(R.id.from), 2020, 0, 1)
        pickDate(f.requireView().findViewById(R.id.to), 2020, 0, 31)
        f.requireView().findViewById<View>(R.id.filter).performClick()
        Host.idleUntil { !f.progress.isShowing }
        assertEquals(listOf("R1"), f.reports.map { it.refId })
    }
}
