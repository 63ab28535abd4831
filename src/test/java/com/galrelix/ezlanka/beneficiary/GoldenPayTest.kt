/*
 * TransferUi gives every transfer test a fresh API server and a signed-in HomeActivity. Its
 * helpers find, type into and click views in the current screen, the remit dialog or the latest
 * dialog, and settle the main looper after each click so replies are handled before the next step.
 * GoldenPayTest drives the second gateway card through these helpers: sign-up with an OTP, adding
 * a beneficiary, remitting within and beyond the monthly limit, verifying an account, and replies
 * that come late or empty.
 */
package com.galrelix.ezlanka.beneficiary

import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.home.HomeActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Signed in as master, on the money-transfer screens: what both gateways' tests share. */
open class TransferUi {
    /**
     * Both lateinit fields are set by start before every test, so they can be used in any test
     * body.
     */
    lateinit var api: api.ApiServer
    lateinit var home: HomeActivity
    /**
     * Set only by emptyReplies; stop closes it only when a test made one.
     */
    private var bare: HttpServer? = null

    @Before fun start() { api = Host.startApi(); home = Host.home() }
    @After fun stop() { api.stop(); bare?.stop(0) }

    /** From now on every request goes to a server that answers 200 with an empty body. */
    fun emptyReplies() {
        // Port 0 lets the system pick a free port. Length -1 in sendResponseHeaders means no body
        // follows. The property then points later requests at this server instead of the API
        // server.
        bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { createContext("/") { it.sendResponseHeaders(200, -1); it.close() }; start() }
        System.setProperty("androidnetworking.origin", "http://127.0.0.1:${bare!!.address.port}")
    }

    /** The app goes to the background and comes back: paused, stopped, started, resumed. */
    fun background() = InstrumentationRegistry.getInstrumentation().run {
        // Calls the lifecycle in the order a real trip to the background takes, with onRestart
        // between stop and start; settle then runs whatever the resume posted.
        callActivityOnPause(home); callActivityOnStop(home); callActivityOnRestart(home); callActivityOnStart(home); callActivityOnResume(home)
        Host.settle()
    }

    /** Clicks id, runs the replies one task at a time until the beneficiary screen is in, and leaves it before its bank list comes. */
    fun leaveAsItOpens(id: Int) {
        view<View>(id).performClick()
        // Ten-second limit: the assert fails the test instead of looping forever if the
        // beneficiary screen never comes in.
        val end = System.currentTimeMillis() + 10000
        while (screen().javaClass.simpleName != "BeneficiaryFragment") {
            assertTrue(System.currentTimeMillis() < end)
            // Runs queued main-looper tasks one at a time, so the loop stops as soon as the
            // fragment is swapped in and before the bank-list reply is handled. When the queue is
            // empty, it sleeps 5 ms to give the reply time to arrive.
            shadowOf(Looper.getMainLooper()).run { if (isIdle) Thread.sleep(5) else runOneTask() }
        }
        // commitNow removes the screen at once, so settle delivers the pending reply to a fragment
        // that is gone. The calling tests assert nothing more: they pass when that reply throws
        // nothing.
        home.supportFragmentManager.beginTransaction().remove(screen()).commitNow()
        Host.settle()
    }

    /** Bottom navigation's Transfer item, then the gateway card's button. */
    fun openGateway(choose: Int) {
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_transfer
        // Runs up to 300 ms of the main looper's work so the Transfer screen is in place before
        // its card's button is looked up.
        ShadowLooper.idleMainLooper(300, MILLISECONDS)
        // A choose of 1 clicks R.id.choose1, and any other value clicks R.id.choose2:
        // openGateway(2) and openGateway(7) both pick the second card.
        click(R.id.choose1.takeIf { choose == 1 } ?: R.id.choose2)
    }

    /**
     * The !! fails the test at once when the container holds no fragment.
     */
    fun screen(): Fragment = home.supportFragmentManager.findFragmentById(R.id.container)!!
    /**
     * The dialog tagged "remit" holds the amount field and the deposit and verify buttons; pass
     * its view as root to reach them.
     */
    fun remit(): View = (home.supportFragmentManager.findFragmentByTag("remit") as DialogFragment).view!!
    /**
     * root defaults to the current screen's view, read at call time; pass remit() or a list row to
     * search elsewhere.
     */
    fun <T : View> view(id: Int, root: View = screen().view!!): T = root.findViewById(id)
    fun type(id: Int, text: String, root: View = screen().view!!) = view<EditText>(id, root).setText(text)
    fun click(id: Int, root: View = screen().view!!) { view<View>(id, root).performClick(); Host.settle() }
    fun shows(root: View = screen().view!!) = Host.texts(root)
    fun dialog(): List<String> = Host.texts(ShadowDialog.getLatestDialog().window.decorView)

    /** Clicks the latest dialog's button labelled label. */
    fun press(label: String) {
        // Depth-first search that returns the first Button whose text equals label.
        fun find(v: View): Button? = if (v is Button && v.text == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // The !! fails the test when the latest dialog has no such button.
        find(ShadowDialog.getLatestDialog().window.decorView)!!.performClick()
        Host.settle()
    }

    /** The beneficiary list (the switch), laid out; each row's name. */
    fun beneList(): List<String> {
        click(R.id.bene_mode_switch)
        val rv = view<RecyclerView>(R.id.bene_list_rv)
        // A RecyclerView makes its row views only when measured and laid out, so this 480 by 800
        // pass is what creates the rows read below; only rows that fit in 800 px are counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    /** Picks the list's row named name (its select button), which opens the remit dialog. */
    fun pick(name: String) {
        val rv = view<RecyclerView>(R.id.bene_list_rv)
        // first throws when no laid-out row shows that name, which fails the test.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.name).text == name }
        click(R.id.bene_select, row)
    }

    fun balance() = home.findViewById<TextView>(R.id.balance_top).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class GoldenPayTest : TransferUi() {

    /**
     * Second card, the mobile number, then Login; what appears next depends on whether the server
     * knows the sender.
     */
    fun login(mobile: String) {
        openGateway(2)
        type(R.id.mobile, mobile)
        click(R.id.auth_button)
    }

    @Test
    fun unknownSenderSignsUpWithOtpAndIsLoggedIn() {
        login("0779999999")
        // An unknown number gets this failure dialog, and the screen then asks for a name before
        // sending an OTP.
        assertEquals(listOf("FAILURE", "not exist", "OK"), dialog())
        type(R.id.name, "Saman Kumara")
        click(R.id.auth_button)
        // The OTP is read from what the API server recorded for this number in
        // api.transfer.mt.otps.
        type(R.id.otp, api.transfer.mt.otps["0779999999"]!!)
        click(R.id.otp_button)

        assertEquals(listOf("Name: Saman Kumara", "Limit: 25000.0"), shows().take(2))
    }

    @Test
    fun addedBeneficiaryShowsInTheList() {
        login("0771111111")
        assertEquals(5, view<AutoCompleteTextView>(R.id.bank).adapter.count)
        type(R.id.name, "Kasun Dias")
        type(R.id.mobile, "0775555555")
        type(R.id.bank, "People's Bank")
        type(R.id.account, "30011122")
        click(R.id.add_bene_button)
        press("Add")
        // Index 1 is the message, between the dialog's title and its button.
        assertEquals("Beneficiary Kasun Dias added", dialog()[1])

        assertEquals(listOf("Sunil Silva", "Kasun Dias"), beneList())
    }

    @Test
    fun remitWithinTheLimitLowersTheBalance() {
        login("0771111111")
        beneList()
        pick("Sunil Silva")
        type(R.id.amount, "1000", remit())
        click(R.id.deposit, remit())
        press("Ok")

        assertEquals(listOf("Transfer status", "Rs 1000.00 sent to Sunil Silva 10023456", "Ok"), dialog())
        // Worked numbers: master's balance of 50000 minus 1000 gives 49000.0, and the monthly
        // limit of 25000 minus 1000 gives 24000.0.
        assertEquals("49000.0", balance())
        assertEquals("Limit: 24000.0", shows()[1])
        press("Ok")
        // The second Ok closes the remit dialog, so the "remit" tag no longer finds a fragment.
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("remit"))
    }

    @Test
    fun beneficiaryAccountIsVerified() {
        login("0771111111")
        beneList()
        background() // the rows still open the remit dialog after the app comes back
        pick("Sunil Silva")
        click(R.id.verify, remit())
        press("Ok")

        // substringBefore cuts off the transaction-id part so only the verified name is compared.
        assertEquals("Account verified\nName:Sunil Silva", dialog()[1].substringBefore("\nTxnId"))
        // The API server now marks the sender's first beneficiary with status "1".
        assertEquals("1", api.transfer.mt.senders["0771111111"]!!.benes[0].status)
    }

    @Test
    fun wrongOtpIsRefused() {
        login("0779999999")
        type(R.id.name, "Saman Kumara")
        click(R.id.auth_button)
        type(R.id.otp, "0000")
        click(R.id.otp_button)

        assertEquals(listOf("FAILURE", "Invalid OTP", "OK"), dialog())
        assertEquals(AuthFragment::class.java, screen().javaClass)
    }

    @Test
    fun amountOverTheLimitIsRefused() {
        login("0771111111")
        beneList()
        pick("Sunil Silva")
        type(R.id.amount, "25001", remit())
        click(R.id.deposit, remit())

        // 25001 is one rupee over the 25000 monthly limit.
        assertEquals("Amount is greater than monthly limit", view<EditText>(R.id.amount, remit()).error)
        type(R.id.amount, "99999999999", remit()) // more than an Int holds
        click(R.id.deposit, remit())
        // The oversized amount gets the same error, and the sender's remaining limit of 25000
        // shows that neither amount reached the server.
        assertEquals("Amount is greater than monthly limit", view<EditText>(R.id.amount, remit()).error)
        assertEquals(25000.0, api.transfer.mt.senders["0771111111"]!!.remaining, 0.0)
    }

    @Test
    fun bankListComingAfterTheUserLeftIsDropped() {
        openGateway(2)
        type(R.id.mobile, "0771111111")
        // No assert: the test passes when the late bank-list reply throws nothing.
        leaveAsItOpens(R.id.auth_button)
    }

    @Test
    fun unreadableRemitReplySendsTheUserToTheHistory() {
        login("0771111111")
        beneList()
        pick("Sunil Silva")
        type(R.id.amount, "1000", remit())
        click(R.id.deposit, remit())
        // The empty-reply server is switched in after the deposit click but before the
        // confirmation's Ok, so only the remit request gets the empty reply.
        emptyReplies()
        press("Ok")

        assertEquals(listOf("Transfer status", "Please check in history!", "Ok"), dialog())
    }
}
