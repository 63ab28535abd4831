/*
 * Works the Users tab against the API server as master and as retailer. The tests cover the list
 * and its search, creating users, toggling a user's status, deposits with and without a reply, and
 * a list reply that arrives after leaving. Rows are found by the name they show, through the
 * shared helpers in FundSteps.
 */
package com.galrelix.ezlanka.dashboard2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.deposit.awaitDialog
import com.galrelix.ezlanka.deposit.bottom
import com.galrelix.ezlanka.deposit.click
import com.galrelix.ezlanka.deposit.DepositFragment
import com.galrelix.ezlanka.deposit.deposit
import com.galrelix.ezlanka.deposit.dialogButton
import com.galrelix.ezlanka.deposit.dialogTexts
import com.galrelix.ezlanka.deposit.row
import com.galrelix.ezlanka.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The h1000dp qualifier gives a tall screen, so the list lays out every row the tests read;
 * childCount counts only rows that are laid out.
 */
@RunWith(RobolectricTestRunner::class) @Config(qualifiers = "h1000dp")
class UsersTest {
    private val server = Host.startApi()

    @After
    fun tearDown() { server.stop() }

    /**
     * Waits until the progress dialog is hidden, which means the list reply has been handled.
     */
    private fun HomeActivity.users() = bottom<UsersFragment>(R.id.navigation_users).also { f -> Host.idleUntil { !f.progress.isShowing } }

    private fun names(f: UsersFragment) = f.view!!.findViewById<RecyclerView>(R.id.users_rv).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    @Test
    fun listShowsTheUsersBelowAndSearchNarrowsIt() {
        val f = Host.home("master", "master123").users()
        // A row's texts in order: name, email, mobile, balance and the parent's name.
        assertEquals(listOf("Kandy Distributor", "dist@ezlanka.test", "9000000003", "10000", "Colombo Master"), Host.texts(f.row("Kandy Distributor")))
        assertEquals(listOf("Kandy Distributor", "Galle Retailer"), names(f))

        f.view!!.findViewById<EditText>(R.id.keyword).setText("galle")
        Host.settle(100)
        // The lowercase keyword still finds the retailer, so the search ignores case.
        assertEquals(listOf("Galle Retailer"), names(f))
        f.view!!.findViewById<EditText>(R.id.keyword).setText("")
        Host.settle(100)
        assertEquals(2, names(f).size)

        // Clearing the session lets the next home sign in as retailer, whose screen must hide the
        // new-user button.
        Auth.companion.clearSession()
        val retailer = Host.home("retailer", "retail123").users()
        assertEquals(View.GONE, retailer.view!!.findViewById<View>(R.id.new_user).visibility)
    }

    @Test
    fun creatingAUserAddsItAndATakenUsernameIsRefused() {
        val home = Host.home("master", "master123")
        var f = home.users()
        // The same form is filled in twice: the new username is created, and "dist" is refused
        // because that user already exists.
        for ((username, reply) in listOf("kumari" to listOf("SUCCESS", "User kumari created", "Ok"),
                "dist" to listOf("FAILURE", "The username has already been taken.", "Ok"))) {
            f.view!!.findViewById<View>(R.id.new_user).performClick()
            Host.settle()
            val form = (f.childFragmentManager.findFragmentByTag("new_user") as NewUserFragment).view!!
            // When master creates a user, the form's master field is hidden.
            assertEquals(View.GONE, form.findViewById<View>(R.id.master).visibility)
            listOf(R.id.name to "Kumari Perera", R.id.email to "kumari@ezlanka.test", R.id.mobile to "9000000009",
                    R.id.username to username, R.id.password to "kumari123").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
            click(form, "Distributor")
            click(form, "Create")
            assertEquals(reply, awaitDialog())
            dialogButton("Ok")
        }
        // Only one server user has that name: the created one, with role "3" after Distributor was
        // chosen.
        assertEquals(listOf("kumari" to "3"), server.users.filter { it.name == "Kumari Perera" }.map { it.username to it.role })

        // The list is opened again so it reloads with the new user.
        f = home.users()
        assertEquals(listOf("Kandy Distributor", "Galle Retailer", "Kumari Perera"), names(f))
    }

    @Test
    fun theToggleFlipsTheStatus() {
        val f = Host.home("master", "master123").users()
        val status = f.row("Galle Retailer").findViewById<ImageButton>(R.id.status)
        status.performClick()
        // The button is hidden while its update runs and shown again when the reply is handled.
        Host.idleUntil { status.visibility == View.VISIBLE }

        // First tap: the server's status becomes "0", and the button shows ic_error along with the
        // inactive toast.
        assertEquals("0", server.users.first { it.username == "retailer" }.status)
        assertEquals(R.drawable.ic_error, shadowOf(status.drawable).createdFromResId)
        assertEquals("Galle Retailer is now inactive", ShadowToast.getTextOfLatestToast())

        // The second tap turns the user back on.
        status.performClick()
        Host.idleUntil { status.visibility == View.VISIBLE }
        assertEquals("1", server.users.first { it.username == "retailer" }.status)
        assertEquals(R.drawable.ic_success, shadowOf(status.drawable).createdFromResId)

        // A failed update (no network, then a lost session) shows the button again.
        val origin = System.getProperty("androidnetworking.origin")
        // First round: port 1 on loopback, where nothing should be listening, so no connection is
        // made. Second round: the real origin comes back but master is deleted, so the session is
        // lost. Either way, the button must return and its progress bar hide.
        for (offline in listOf(true, false)) {
            System.setProperty("androidnetworking.origin", if (offline) "http://127.0.0.1:1" else origin)
            if (!offline) server.users.removeIf { it.username == "master" }
            status.performClick()
            Host.settle()
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(status.visibility, f.row("Galle Retailer").findViewById<View>(R.id.status_pb).visibility))
        }
    }

    @Test
    fun aDepositWithoutAReplySaysToCheckTheFundHistory() {
        val users = Host.home("master", "master123").users()
        users.row("Kandy Distributor").findViewById<View>(R.id.deposit).performClick()
        Host.settle()
        // The deposit form is the child fragment tagged with an empty string.
        val form = (users.childFragmentManager.findFragmentByTag("") as DepositFragment).view!!
        form.findViewById<EditText>(R.id.amount).setText("10")
        form.findViewById<View>(R.id.deposit).performClick()
        // The origin is switched after Deposit shows the confirmation but before Ok, so the
        // deposit request itself gets no reply.
        System.setProperty("androidnetworking.origin", "http://127.0.0.1:1")
        dialogButton("Ok")
        assertEquals("Please check in fund history!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aListReplyAfterLeavingIsDropped() {
        val home = Host.home("master", "master123")
        // The refresh is fired directly and the screen left at once. No assert follows: the test
        // passes when the reply that comes later throws nothing.
        UsersRefreshListener(home.users()).onRefresh()
        home.onBackPressed()
        Host.settle()
    }

    @Test
    fun aDepositMovesTheBalanceAndPastTheBalanceIsRefused() {
        val home = Host.home("master", "master123")
        val confirm = home.deposit("Kandy Distributor", "1500", "float")
        assertEquals(listOf("Are You Sure...?", "Are you sure to transfer Rs 1500 to Kandy Distributor", "Cancel", "Ok"), confirm)
        assertEquals(listOf("Deposit status", "Rs 1500.00 transferred to Kandy Distributor", "Ok"), dialogTexts())
        dialogButton("Ok")
        // Worked numbers: master (id 2) has 50000 - 1500 = 48500, and dist (id 3) has 10000 + 1500
        // = 11500.
        assertEquals(listOf(48500.0, 11500.0), server.users.filter { it.id in 2..3 }.map { it.balance })
        assertEquals("48500.0", home.findViewById<TextView>(R.id.balance_top).text)

        // 48500.01 is one cent over master's 48500, so the deposit is refused and both balances
        // stay the same.
        home.deposit("Kandy Distributor", "48500.01", "too much")
        assertEquals(listOf("Deposit status", "Insufficient balance: Rs 48500.00", "Ok"), dialogTexts())
        assertEquals(listOf(48500.0, 11500.0), server.users.filter { it.id in 2..3 }.map { it.balance })
    }
}
