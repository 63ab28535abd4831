/*
 * Robolectric tests open each recharge tab of the home screen and drive its page against an API
 * that Host starts for each test: prepaid, postpaid and utility payments, refusals on the page and
 * by the server, a lost session, a reply after the page has gone, and a number taken from a picked
 * contact. page(tab) signs in, selects the tab and finds the child page by its type argument;
 * type() and the dialog helpers settle the main looper after each step so listeners and replies
 * run. Checks read the latest dialog, the top balance and api.recharges, the payments the server
 * recorded.
 */
package com.galrelix.ezlanka.recharge3

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import com.galrelix.ezlanka.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home screen's recharge tabs (PREPAID, POSTPAID, UTILITY) against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class RechargeTabsTest {

    /**
     * A new instance per test gives each its own API; api.operators and api.users may be changed
     * before the page loads, as the contact and session tests do.
     */
    private val api = Host.startApi()
    private lateinit var home: HomeActivity

    @After
    fun stop() {
        api.stop()
    }

    @Test
    fun prepaidRechargeSucceedsAndLowersTheShownBalance() {
        val page = page(0)
        val operators = page.findViewById<Spinner>(R.id.operator).adapter
        // Position 0 is the placeholder; the operators follow it.
        assertEquals(listOf("--Operator--", "Dialog LK", "Hutch LK"), (0 until operators.count).map { operators.getItem(it) })
        // A prefix counts at the number's start only: Hutch's 078 inside a Dialog number is not Hutch.
        type(page, R.id.number, "0771230785")
        assertEquals("Dialog LK", page.findViewById<Spinner>(R.id.operator).selectedItem)
        // A full number with the same prefix keeps the operator and fills operator_info with that
        // operator's description.
        type(page, R.id.number, "0771234567")
        assertEquals("Dialog LK", page.findViewById<Spinner>(R.id.operator).selectedItem)
        assertEquals("Dialog reload, Rs 10 to 5000", page.findViewById<TextView>(R.id.operator_info).text.toString())
        type(page, R.id.amount, "100")
        page.findViewById<Button>(R.id.reccharge).performClick()
        // The confirm dialog's first two texts are its title and the summary of number, amount and
        // operator.
        assertEquals(listOf("Are You Sure...?", "Number:0771234567\nAmount:100\nOperator:Dialog LK"), texts().take(2))
        click("Ok")
        Host.idleUntil { texts().firstOrNull() == "Recharge status" }
        // The server's message gives the amount with two decimals.
        assertEquals("Recharge of Rs 100.00 to 0771234567 (Dialog LK) successful", texts()[1])
        assertEquals(R.drawable.ic_success, icon())
        // 50000 less the 100 paid.
        assertEquals("49900.0", home.findViewById<TextView>(R.id.balance_top).text.toString())
        // After a success both fields are emptied for the next payment.
        assertEquals(listOf("", ""), listOf(R.id.number, R.id.amount).map { page.findViewById<EditText>(it).text.toString() })
        // user is turned into text so the list compares evenly; exactly one recharge reached the
        // server, by user 2, operator 31, service 9.
        assertEquals(listOf("2", "0771234567", "31", "9", 100.0),
                api.recharges.single().let { listOf("${it.user}", it.number, it.operator, it.service, it.amount) })
    }

    @Test
    fun postpaidRechargeSucceeds() {
        val page = page(1)
        type(page, R.id.number, "0752345678")
        type(page, R.id.amount, "1500")
        page.findViewById<Button>(R.id.reccharge).performClick()
        // No operator was chosen by hand: the typed 075 number alone set the one the summary
        // names.
        assertEquals("Number:0752345678\nAmount:1500\nOperator:Airtel Bill LK", texts()[1])
        click("Ok")
        Host.idleUntil { texts().firstOrNull() == "Recharge status" }
        assertEquals(R.drawable.ic_success, icon())
        // 50000 less the 1500 paid.
        assertEquals("48500.0", home.findViewById<TextView>(R.id.balance_top).text.toString())
        // Postpaid is recorded as operator 42 and service 10, where prepaid gave 31 and 9.
        assertEquals(listOf("42", "10"), api.recharges.single().let { listOf(it.operator, it.service) })
    }

    /** The chosen biller stays chosen while the account number is typed (billers have no prefix). */
    @Test
    fun utilityPaymentNeedsTheCustomerMobileAndPaysTheChosenBiller() {
        val page = page(2)
        // Billers are chosen by hand; the settle lets the selection fill operator_info.
        page.findViewById<Spinner>(R.id.operator).setSelection(1)
        Host.settle(100)
        assertEquals("Electricity bill, account number", page.findViewById<TextView>(R.id.operator_info).text.toString())
        type(page, R.id.number, "4411223344")
        type(page, R.id.amount, "2500")
        page.findViewById<Button>(R.id.reccharge).performClick()
        // A utility payment also needs a valid customer mobile; with it empty the tap stops at
        // this error.
        assertEquals("Please enter a valid Customer Mobile number", page.findViewById<EditText>(R.id.customer_mobile).error)
        // No confirm dialog may be up after the refused tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        type(page, R.id.customer_mobile, "0771234567")
        page.findViewById<Button>(R.id.reccharge).performClick()
        assertEquals("Number:4411223344\nAmount:2500\nOperator:CEB Electricity", texts()[1])
        click("Ok")
        Host.idleUntil { texts().firstOrNull() == "Recharge status" }
        // 50000 less the 2500 paid.
        assertEquals("47500.0", home.findViewById<TextView>(R.id.balance_top).text.toString())
        assertEquals(listOf("51", "11"), api.recharges.single().let { listOf(it.operator, it.service) })
    }

    @Test
    fun shortNumberAndZeroAmountAreRefusedBeforeAnyRequest() {
        val page = page(0)
        type(page, R.id.number, "07712")
        type(page, R.id.amount, "100")
        page.findViewById<Button>(R.id.reccharge).performClick()
        // A five-digit number is refused on the page.
        assertEquals("Please enter valid number", page.findViewById<EditText>(R.id.number).error)
        type(page, R.id.number, "0771234567")
        type(page, R.id.amount, "0")
        page.findViewById<Button>(R.id.reccharge).performClick()
        // Prepaid's message names a floor of 0, where the DTH page names 10; 0 itself is refused.
        assertEquals("Please enter amount above 0 Rs", page.findViewById<EditText>(R.id.amount).error)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun amountOverTheBalanceIsRefusedByTheServerAndNothingIsTaken() {
        val page = page(0)
        // No operator is chosen: it comes from the 078 prefix alone.
        type(page, R.id.number, "0781234567")
        // 60000 exceeds the 50000 balance, but the page sends it and leaves the refusal to the
        // server.
        type(page, R.id.amount, "60000")
        page.findViewById<Button>(R.id.reccharge).performClick()
        click("Ok")
        Host.idleUntil { texts().firstOrNull() == "Recharge status" }
        assertEquals("Insufficient balance: Rs 50000.00", texts()[1])
        // The refusal shows the error icon, the balance stays 50000.0 and no recharge is recorded.
        assertEquals(R.drawable.ic_error, icon())
        assertEquals("50000.0", home.findViewById<TextView>(R.id.balance_top).text.toString())
        assertEquals(0, api.recharges.size)
    }

    @Test
    fun lostSessionShowsTheWarningAndOkOpensLogin() {
        val page = page(0)
        // The signed-in user is saved again with tocken set to expired, so the next request
        // carries a token the server turns down.
        Auth.companion.saveUser(api.users[1].json().put("tocken", "expired").toString())
        type(page, R.id.number, "0771234567")
        type(page, R.id.amount, "100")
        page.findViewById<Button>(R.id.reccharge).performClick()
        click("Ok")
        Host.idleUntil { texts().firstOrNull() == "Warning...!" }
        assertEquals("Session expired, please login again", texts()[1])
        // The processing dialog must be gone rather than left showing behind the warning.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && "Processing..." in Host.texts(it.window!!.decorView) })
        // Ok on the warning signs out and starts LoginActivity.
        click("Ok")
        assertFalse(Auth.companion.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals(0, api.recharges.size)
    }

    /** The page is gone (its tabs left the screen) when the reply comes: the reply is dropped. */
    @Test
    fun replyAfterThePageHasGoneIsDropped() {
        val page = page(0)
        type(page, R.id.number, "0771234567")
        type(page, R.id.amount, "100")
        page.findViewById<Button>(R.id.reccharge).performClick()
        click("Ok")
        // commitNow removes the page at once, while the request is still in flight.
        home.supportFragmentManager.run { beginTransaction().remove(findFragmentById(R.id.container)!!).commitNow() }
        // Waits until the server has taken the payment, then settles so its reply is delivered
        // after the page is gone; the test passes as long as nothing throws.
        Host.idleUntil { api.recharges.size == 1 }
        Host.settle(200)
    }

    /** Hutch LK comes without a prefix here: an operator without one takes no number. */
    @Test
    fun pickedContactFillsTheNumberWithoutDashesAndSpaces() {
        api.operators.getValue("prepaid_lk")[1].put("prefix", "")
        // Registers Contacts under the contacts authority, so the content URI in the result below
        // reaches its query.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val page = page(0)
        page.findViewById<Button>(R.id.pick_contact).performClick()
        // Robolectric records the pick activity started for a result instead of running it.
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Feeds back RESULT_OK with a data URI, as the contacts app would.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        Host.settle(100)
        // The stored 077-123 4567 arrives with its dash and space removed, and the number then
        // selects its operator as a typed one would.
        assertEquals("0771234567", page.findViewById<EditText>(R.id.number).text.toString())
        assertEquals("Dialog LK", page.findViewById<Spinner>(R.id.operator).selectedItem)
    }

    /** The contacts app's answer: one phone number as people store it. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gets the same single row, whatever the URI, projection or selection.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("077-123 4567")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** Signs in as master, then opens the home screen's tab (0 PREPAID, 1 POSTPAID, 2 UTILITY) and returns its page. */
    private fun page(tab: Int): View {
        home = Host.home()
        val tabs = home.supportFragmentManager.findFragmentById(R.id.container) as RechargeTabsFragment
        tabs.view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(tab)!!.select()
        Host.settle(100)
        // Child pages are told apart by their type argument: tabs 0, 1 and 2 hold types 1, 2 and
        // 4.
        return tabs.childFragmentManager.fragments.first { it.arguments!!.getInt("type") == listOf(1, 2, 4)[tab] }.view!!
    }

    private fun type(page: View, id: Int, text: String) {
        page.findViewById<EditText>(id).setText(text)
        Host.settle(50)
    }

    /**
     * The most recently shown dialog, which moves on from the confirm dialog to the status one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun texts() = Host.texts(dialog().window!!.decorView)
    private fun click(label: String) = views(dialog().window!!.decorView).filterIsInstance<Button>().first { it.text == label }.performClick()
    /**
     * The dialog's single ImageView; its drawable's resource id tells ic_success from ic_error.
     */
    private fun icon() = views(dialog().window!!.decorView).filterIsInstance<ImageView>().single().let { shadowOf(it.drawable).createdFromResId }
    /**
     * Flattens a view tree, children before their group.
     */
    private fun views(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } + v else listOf(v)
}
