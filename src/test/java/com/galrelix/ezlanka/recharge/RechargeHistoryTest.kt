/*
 * Tests the recharge history screen, opened from the drawer's History group as master. It covers
 * the status tiles, newest-first rows with a bill button on some services, the status filter,
 * paged loading on scroll, a failed page load, late replies after leaving, and a reply that ends
 * the session. recharge seeds api.recharges directly with before and after balances, and
 * openHistory opens the screen and waits for the first page. Failures are caused by pointing the
 * androidnetworking.origin system property at an address where loads fail. findViewWithText, at
 * the end of the file, clicks a dialog button by its label.
 */
package com.galrelix.ezlanka.recharge

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import api.ApiServer
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import com.galrelix.ezlanka.network.requireView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class RechargeHistoryTest {

    private lateinit var api: ApiServer

    @Before
    fun start() {
        api = Host.startApi()
    }

    @After
    fun stop() {
        api.stop()
    }

    /** Seeds a recharge of master (user 2); the recharge route is another area's. */
    private fun recharge(number: String, op: String, service: String, amount: Double, status: String, user: Int = 2) {
        // The balance before is 50000 less 10 for each earlier recharge. FAILURE and REFUNDED keep
        // that balance, and other statuses deduct 98% of the amount: the first 100 recharge goes
        // from 50000 to 49902, so 98.0 is charged.
        val prev = 50000.0 - api.recharges.size * 10
        api.recharges.add(ApiServer.Recharge(api.recharges.size + 1, user, number, op, service, amount, prev,
                if (status == "FAILURE" || status == "REFUNDED") prev else prev - amount * 0.98, status))
    }

    private fun openHistory(): RechargeHistoryFragment {
        val home = Host.home("master", "master123")
        Host.drawerClick(home, "History", "Recharge")
        val f = home.supportFragmentManager.findFragmentById(R.id.container) as RechargeHistoryFragment
        Host.idleUntil { !f.progress.isShowing }
        return f
    }

    /**
     * Texts of each laid-out row, read after a 50 ms layout pass.
     */
    private fun RechargeHistoryFragment.rows(): List<List<String>> {
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
        val rv = requireView().findViewById<RecyclerView>(R.id.rhistory_rv)
        return (0 until rv.childCount).map { Host.texts(rv.getChildAt(it)) }
    }

    private fun RechargeHistoryFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsTheUsersRechargesNewestFirstWithTiles() {
        recharge("0771234567", "31", "9", 100.0, "SUCCESS")
        recharge("0719876543", "41", "10", 250.0, "PENDING")
        recharge("1234567890", "51", "11", 480.0, "FAILURE")
        // User 3's recharge must appear in neither master's list nor the tiles.
        recharge("0770000000", "31", "9", 999.0, "SUCCESS", user = 3)

        val f = openHistory()

        // Each tile sums the amounts and counts the rows of one status over master's three
        // recharges; with no refunded rows it shows Rs 0 and 0.
        assertEquals(listOf("Rs 100", "success * 1", "Rs 250", "pending * 1", "Rs 480", "failure * 1", "Rs 0", "refunded * 0"),
                listOf(R.id.success, R.id.success_count, R.id.pending, R.id.pending_count,
                        R.id.failure, R.id.failure_count, R.id.refunded, R.id.refunded_count).map { f.text(it) })
        val rows = f.rows()
        // rows[0] is RC3, the newest. A FAILURE charges 0.0 and keeps before and after equal at
        // 50000 − 2 × 10 = 49980.
        assertEquals(listOf("1234567890", "CEB Electricity--UTILITY LK", "480", "0.0", "49980", "49980", "RC3"), rows[0].take(7))
        assertEquals(listOf("0719876543", "Mobitel Bill LK--POSTPAID LK", "250", "245.0"), rows[1].take(4))
        assertEquals(listOf("0771234567", "Dialog LK--PREPAID LK", "100", "98.0", "50000", "49902", "RC1", "OP1001"), rows[2].take(8))
        // Bill button on services 10 and 11 only.
        assertEquals(listOf("Download", "Download", null), rows.map { it.lastOrNull { t -> t == "Download" } })
        // A resolver is registered for this view intent so that the download click can start it
        // under Robolectric.
        val bill = Intent(Intent.ACTION_VIEW, Uri.parse("https://billing.example/api/bill?txn=RC3&token=tok-2-master"))
        shadowOf(f.activity!!.packageManager).addResolveInfoForIntent(bill,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // Child 0 is RC3, which is on service 11 and so has a bill button.
        f.requireView().findViewById<RecyclerView>(R.id.rhistory_rv).getChildAt(0).findViewById<View>(R.id.download).performClick()
        assertEquals(bill.data, shadowOf(f.activity).nextStartedActivity.data)
        // Only master's three recharges were loaded.
        assertEquals(3, f.entries.size)
    }

    @Test
    fun statusFilterNarrowsListAndTiles() {
        recharge("0771234567", "31", "9", 100.0, "SUCCESS")
        recharge("0719876543", "41", "10", 250.0, "PENDING")
        recharge("0771111111", "1", "1", 300.0, "SUCCESS")
        val f = openHistory()
        assertEquals(3, f.rows().size)

        // Position 1 filters to SUCCESS, as the rows and tiles asserted below show.
        f.requireView().findViewById<Spinner>(R.id.status).setSelection(1)
        f.requireView().findViewById<View>(R.id.filter).performClick()
        Host.idleUntil { !f.progress.isShowing }

        assertEquals(listOf("0771111111", "0771234567"), f.rows().map { it[0] })
        assertEquals(listOf("Dialog--PREPAID", "Dialog LK--PREPAID LK"), f.rows().map { it[1] })
        // The tiles follow the filter: 100 + 300 gives Rs 400 over two successes, and nothing is
        // pending.
        assertEquals(listOf("Rs 400", "success * 2", "Rs 0", "pending * 0"),
                listOf(R.id.success, R.id.success_count, R.id.pending, R.id.pending_count).map { f.text(it) })
    }

    @Test
    fun scrollingReachesEveryPage() {
        // All but the first recharge use service 10, so the oldest row (service 9) is drawn in a
        // view reused from a bill row.
        for (i in 1..25) recharge("07700000%02d".format(i), "31", if (i == 1) "9" else "10", 100.0 + i, "SUCCESS")
        val f = openHistory()
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rhistory_rv)
        assertEquals(10, f.entries.size)

        // Pages of 10 take the list from 10 to 20, then to 25.
        for (expected in listOf(20, 25)) {
            rv.scrollToPosition(f.entries.size - 1)
            ShadowLooper.idleMainLooper(50, MILLISECONDS)
            Host.idleUntil { !f.progress.isShowing }
            assertEquals(expected, f.entries.size)
            // The page is added below the rows shown; the list stays where it was.
            ShadowLooper.idleMainLooper(50, MILLISECONDS)
            assertTrue((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
        }
        assertEquals((25 downTo 1).map { "07700000%02d".format(it) }, f.entries.map { it.number })
        // Scrolling to the top and back down to the end asks for another page, and with none left
        // the screen toasts that loading is complete.
        rv.scrollToPosition(0)
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
        rv.scrollToPosition(24)
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
        assertEquals("Loading data completed", ShadowToast.getTextOfLatestToast())
        // The last row (service 9, in a row reused from a bill row) has no bill button.
        assertFalse("Download" in f.rows().last())
    }

    @Test
    fun aFailedPageLoadDropsItsLoadingRowAndSaysSo() {
        for (i in 1..15) recharge("07700000%02d".format(i), "31", "9", 100.0, "SUCCESS")
        val f = openHistory()
        // Changed only after the first page has loaded, so just the next page request fails.
        System.setProperty("androidnetworking.origin", "http://127.0.0.1:1")
        f.requireView().findViewById<RecyclerView>(R.id.rhistory_rv).scrollToPosition(9)
        ShadowLooper.idleMainLooper(50, MILLISECONDS)
        Host.settle()
        // The failed page adds nothing and its loading row is removed, leaving 10 entries.
        assertEquals(10, f.entries.size)
        assertEquals("Loading data failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun repliesAfterLeavingTheScreenAreDropped() {
        val home = Host.home("master", "master123")
        val origin = System.getProperty("androidnetworking.origin")
        // Each pass sends a reload and leaves before its reply: a normal list, no reply at all, or
        // an error after master is removed. The origin is restored at the end of every pass.
        for (reply in listOf("list", "none", "error")) {
            Host.drawerClick(home, "History", "Recharge")
            val f = home.supportFragmentManager.findFragmentById(R.id.container) as RechargeHistoryFragment
            Host.idleUntil { !f.progress.isShowing }
            if (reply == "none") System.setProperty("androidnetworking.origin", "http://127.0.0.1:1")
            if (reply == "error") api.users.removeIf { it.username == "master" }
            f.requireView().findViewById<View>(R.id.filter).performClick()
            home.supportFragmentManager.popBackStackImmediate() // Back
            Host.settle()
            System.setProperty("androidnetworking.origin", origin)
        }
    }

    @Test
    fun errorReplyWarnsThenOkSignsOut() {
        val home = Host.home("master", "master123")
        // With master removed, the server answers with an error, which the screen reports as an
        // expired session.
        api.users.removeIf { it.username == "master" }
        Host.drawerClick(home, "History", "Recharge")
        Host.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && "Warning...!" in Host.texts(ShadowDialog.getLatestDialog().window!!.decorView) }

        val texts = Host.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(listOf("Warning...!", "Session expired, please login again", "Ok"), texts)
        ShadowDialog.getLatestDialog().window!!.decorView.findViewWithText("Ok").performClick()

        // Ok clears the saved login and starts LoginActivity.
        assertFalse(Auth.companion.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}

/**
 * Returns the first view under this one whose text contains text, compared case-insensitively;
 * throws when there is none.
 */
private fun View.findViewWithText(text: String): View {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.first()
}
