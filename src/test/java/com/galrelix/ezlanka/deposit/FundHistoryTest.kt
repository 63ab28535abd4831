/*
 * Opens the History drawer's Fund Transferred and Fund Received screens and reads each list row as
 * its texts. Records are seeded straight into the API server's funds, and the tests cover a
 * deposit seen from both sides, the date filter, paging to the end, a failed page load, a reply
 * that arrives after leaving, and a row rebound before its name arrives. settled must pass before
 * rows are read, because names fill in after the list itself.
 */
package com.galrelix.ezlanka.deposit

import api.ApiServer
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.deposit.history.FundHistoryFragment
import com.galrelix.ezlanka.deposit.history.RechargeViewHolder
import com.galrelix.ezlanka.home.HomeActivity
import com.galrelix.ezlanka.recharge.Recharge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FundHistoryTest {
    private val server = Host.startApi()

    @After
    fun tearDown() { server.stop() }

    /**
     * Opens the History group's item, then waits as settled does.
     */
    private fun HomeActivity.history(item: String) = drawerItem<FundHistoryFragment>("History", item).also { settled(it) }

    /** Waits for the reply and for each row's name (set off the main thread). */
    private fun settled(f: FundHistoryFragment) = Host.idleUntil { !f.progress.isShowing && rows(f).all { it.size == 6 } }

    private fun rows(f: FundHistoryFragment) = f.view!!.findViewById<RecyclerView>(R.id.fhistory_rv).let { rv ->
        (0 until rv.childCount).map { Host.texts(rv.getChildAt(it)) }
    }

    /** A move of amount from master to dist, seeded the way fund/deposit records it, on the day given. */
    private fun seed(amount: Double, desc: String, day: String = ApiServer.now()) =
            server.funds.add(ApiServer.FundMove(server.funds.size + 1, 2, 3, amount, "1", desc, 50000 - amount, 10000 + amount, day))

    @Test
    fun depositShowsInTransferredAndInTheUsersReceived() {
        val master = Host.home("master", "master123")
        master.deposit("Kandy Distributor", "250", "float for May")
        dialogButton("Ok")

        val sent = master.history("Fund Transferred")
        // The first five texts are the target, the amount, the balance before (50000), the balance
        // after (49750) and the description.
        assertEquals(listOf(" -> Kandy Distributor", "250", "50000", "49750", "float for May"), rows(sent).single().take(5))
        val spinner = sent.view!!.findViewById<Spinner>(R.id.user)
        // The user spinner starts with the "-USER-" entry, followed by the users.
        assertEquals(listOf("-USER-", "Kandy Distributor", "Galle Retailer"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })

        Auth.companion.clearSession()
        val got = Host.home("dist", "dist123").history("Fund Received")
        // The receiving side shows the sender, with dist's balance going from 10000 to 10250.
        assertEquals(listOf("ME  <- Colombo Master", "250", "10000", "10250", "float for May"), rows(got).single().take(5))
    }

    @Test @Config(qualifiers = "h1000dp")
    fun dateFilterNarrowsToThePickedDays() {
        seed(300.0, "old float", "2020-01-05 10:00:00")
        seed(400.0, "new float")
        val f = Host.home("master", "master123").history("Fund Transferred")
        // Newest first: today's record comes before the old one.
        assertEquals(listOf("new float", "old float"), rows(f).map { it[4] })

        for (field in listOf(R.id.from, R.id.to)) {
            // Opens the From and then the To picker and accepts each as it opens. Filter must then
            // keep only the record seeded with ApiServer.now().
            f.view!!.findViewById<View>(field).performClick()
            (dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Host.settle(100)
        }
        click(f.view!!, "Filter")
        settled(f)

        assertEquals(listOf("new float"), rows(f).map { it[4] })
    }

    @Test
    fun pagingReachesTheThirdPage() {
        // 25 records with amounts 101 to 125.
        for (i in 1..25) seed(100.0 + i, "float $i")
        val f = Host.home("dist", "dist123").history("Fund Received")
        val rv = f.view!!.findViewById<RecyclerView>(R.id.fhistory_rv)
        // Three scrolls to the last row give item counts of 20, 25 and 25. The first page is
        // already 10 rows, the next page adds 10, the third only the last 5, and after that there
        // is nothing left to load.
        val counts = (1..3).map {
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            Host.settle()
            settled(f)
            // A page is added below the rows shown; the list stays where it was.
            assertTrue((rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
            rv.adapter!!.itemCount
        }
        assertEquals(listOf(20, 25, 25), counts)
        assertEquals("Loading data completed", ShadowToast.getTextOfLatestToast())
        // The last row is the oldest record, the first one seeded: 101 for "float 1".
        assertEquals(listOf("101", "float 1"), rows(f).last().let { listOf(it[1], it[4]) })
    }

    @Test
    fun aReplyAfterLeavingIsDropped() {
        val home = Host.home("master", "master123")
        click(home.history("Fund Transferred").view!!, "Filter")
        // Leaves while the Filter reply is still pending. No assert follows: the test passes when
        // that late reply throws nothing.
        home.supportFragmentManager.popBackStackImmediate() // Back
        Host.settle()
    }

    @Test
    fun aFailedPageLoadDropsItsLoadingRowAndSaysSo() {
        for (i in 1..25) seed(100.0 + i, "float $i")
        val f = Host.home("dist", "dist123").history("Fund Received")
        val rv = f.view!!.findViewById<RecyclerView>(R.id.fhistory_rv)
        // Loopback port 1 makes the next page's request fail. Scrolling to position 9, the last of
        // the first 10 rows, starts that load, and afterwards the count must be back at 10 with no
        // loading row left.
        System.setProperty("androidnetworking.origin", "http://127.0.0.1:1")
        rv.scrollToPosition(9)
        Host.settle()
        assertEquals(10, rv.adapter!!.itemCount)
        assertEquals("Loading data failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRowReboundBeforeItsNameArrivesShowsItsOwnName() {
        seed(250.0, "float")
        val f = Host.home("dist", "dist123").history("Fund Received")
        // The holder is bound to a record whose name must be fetched and then rebound at once to a
        // record that already has its name. After settle, the late fetched name must not overwrite
        // the name of the record bound last.
        val holder = f.view!!.findViewById<RecyclerView>(R.id.fhistory_rv).findViewHolderForAdapterPosition(0) as RechargeViewHolder
        holder.bind(f.transactions[0]) // its name is asked of the server
        holder.bind(Recharge("T9", "5", "0", "5", "", "", "other", "Galle Retailer", "", true))
        Host.settle()
        assertEquals(" -> Galle Retailer", holder.itemView.findViewById<TextView>(R.id.user).text.toString())
    }
}
