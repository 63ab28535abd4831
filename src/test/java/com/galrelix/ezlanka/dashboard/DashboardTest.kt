/*
 * Seeds recharge records straight into the API server, then signs in as master and reads the
 * dashboard's balance, per-status sums and counts. After more data is seeded, Refresh must reload
 * both the dashboard and the top balance. A second test checks that an error reply shows a warning
 * and that its Ok signs the user out and opens login.
 */
package com.galrelix.ezlanka.dashboard

import android.widget.TextView
import api.ApiServer
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import com.galrelix.ezlanka.deposit.awaitDialog
import com.galrelix.ezlanka.deposit.bottom
import com.galrelix.ezlanka.deposit.click
import com.galrelix.ezlanka.deposit.dialogButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Recharges are seeded into ApiServer.recharges: the recharge route is another helper's work. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    private val server = Host.startApi()

    @After
    fun tearDown() { server.stop() }

    /**
     * Ids follow the list size, so the first record gets 1; only the user id, amount and status
     * vary between calls.
     */
    private fun recharge(user: Int, amount: Double, status: String) =
            server.recharges.add(ApiServer.Recharge(server.recharges.size + 1, user, "0771234567", "31", "1", amount, 0.0, 0.0, status))

    private fun figures(f: DashboardFragment) = listOf(R.id.balance, R.id.success, R.id.success_count, R.id.pending, R.id.pending_count,
            R.id.failure, R.id.failure_count, R.id.refunded, R.id.refunded_count).map { f.view!!.findViewById<TextView>(it).text.toString() }

    @Test
    fun showsTheFiguresOfRechargesMadeAndRefreshReloads() {
        // Worked sums for user 2: SUCCESS is 100 + 50.5, shown as "Rs 150" with a count of 2. User
        // 3's 999 must not be counted in any figure.
        recharge(2, 100.0, "SUCCESS"); recharge(2, 50.5, "SUCCESS"); recharge(2, 20.0, "PENDING")
        recharge(2, 30.0, "FAILURE"); recharge(2, 10.0, "REFUNDED"); recharge(3, 999.0, "SUCCESS")
        val home = Host.home("master", "master123")
        val f = home.bottom<DashboardFragment>(R.id.navigation_dashboard)
        Host.idleUntil { f.view!!.findViewById<TextView>(R.id.success).text.isNotEmpty() }
        assertEquals(listOf("50000", "Rs 150", "success * 2", "Rs 20", "pending * 1", "Rs 30", "failure * 1", "Rs 10", "refunded * 1"), figures(f))

        // Seeds one more 200 recharge and lowers user 2's balance by 200, so after Refresh SUCCESS
        // should read Rs 350 and the balance 49800.
        recharge(2, 200.0, "SUCCESS")
        server.users.first { it.id == 2 }.balance -= 200
        click(f.view!!, "Refresh")
        Host.idleUntil { figures(f)[1] == "Rs 350" }
        assertEquals(listOf("49800", "Rs 350", "success * 3"), figures(f).take(3))
        assertEquals("49800.0", home.findViewById<TextView>(R.id.balance_top).text)
    }

    @Test
    fun anErrorReplyWarnsAndItsOkOpensLogin() {
        val home = Host.home("master", "master123")
        // Deleting master's account on the server makes the next dashboard request come back with
        // the session-expired message.
        server.users.removeIf { it.username == "master" }
        home.bottom<DashboardFragment>(R.id.navigation_dashboard)
        assertEquals(listOf("Warning...!", "Session expired, please login again", "Ok"), awaitDialog())

        dialogButton("Ok")
        // Pressing Ok must both clear the sign-in and start LoginActivity.
        assertEquals(false, Auth.companion.isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
