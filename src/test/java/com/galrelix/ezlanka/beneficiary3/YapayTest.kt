/*
 * Runs the first gateway card through TransferUi's steps. Here every login needs an OTP, which is
 * taken from api.transfer.yp.otps unless a test passes one. The tests cover sign-in, a refused
 * OTP, adding a beneficiary, a remit that lowers the balance, the session ending after that remit,
 * and replies that come late or empty.
 */
package com.galrelix.ezlanka.beneficiary3

import android.widget.EditText
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.beneficiary.TransferUi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YapayTest : TransferUi() {

    /** The yapay card, the mobile, Login; then the OTP sent (or otp) and Verify. */
    fun login(mobile: String, name: String? = null, otp: String? = null) {
        openGateway(1)
        type(R.id.mobile, mobile)
        click(R.id.auth_button)
        if (name != null) type(R.id.name, name)
        // The !! fails the test when the server recorded no OTP for this mobile.
        type(R.id.otp, otp ?: api.transfer.yp.otps[mobile]!!)
        click(R.id.otp_button)
    }

    @Test
    fun loginWithOtpReachesTheBeneficiaryScreen() {
        login("0776666666", "Dilani Rajapaksha")

        assertEquals(BeneficiaryFragment::class.java, screen().javaClass)
        assertEquals(listOf("Name: Dilani Rajapaksha", "Limit: 25000.0"), shows().take(2))
    }

    @Test
    fun wrongOtpIsRefused() {
        login("0773333333", otp = "0000")

        assertEquals(listOf("FAILURE", "Invalid OTP", "OK"), dialog())
        assertEquals(AuthFragment::class.java, screen().javaClass)
    }

    @Test
    fun addedBeneficiaryIsListed() {
        login("0773333333")
        type(R.id.name, "Priya Senanayake")
        type(R.id.bank, "Commercial Bank")
        type(R.id.account, "4005006")
        type(R.id.ifsc, "CMB0001")
        click(R.id.add_bene_button)
        press("Add")
        assertEquals("Beneficiary Priya Senanayake added", dialog()[1])

        assertEquals(listOf("Ruwan Jaya", "Priya Senanayake"), beneList())
    }

    @Test
    fun remitLowersTheBalanceAndEndsTheSession() {
        login("0773333333")
        beneList()
        background() // the rows still open the remit dialog after the app comes back
        pick("Ruwan Jaya")
        type(R.id.amount, "2500", remit())
        click(R.id.deposit, remit())
        press("Ok")
        assertEquals(listOf("Transfer status", "Rs 2500.00 sent to Ruwan Jaya 20098765", "Ok"), dialog())
        // Worked numbers: 50000 minus 2500 gives 47500.0.
        assertEquals("47500.0", balance())
        press("Ok")

        // Picking a row again after the remit brings up the session-completed dialog. Yes returns
        // to AuthFragment with the mobile and the sender's name already filled in.
        pick("Ruwan Jaya")
        assertEquals("Your session completed!", dialog()[0])
        press("Yes")
        assertEquals(AuthFragment::class.java, screen().javaClass)
        assertEquals("0773333333", view<EditText>(R.id.mobile).text.toString())
        assertEquals("Kumari Fernando", view<EditText>(R.id.name).text.toString())
    }

    @Test
    fun bankListComingAfterTheUserLeftIsDropped() {
        openGateway(1)
        type(R.id.mobile, "0773333333")
        click(R.id.auth_button)
        type(R.id.otp, api.transfer.yp.otps["0773333333"]!!)
        // No assert: the test passes when the bank list that arrives after leaving throws nothing.
        leaveAsItOpens(R.id.otp_button)
    }

    @Test
    fun unreadableRemitReplySendsTheUserToTheHistory() {
        login("0773333333")
        beneList()
        pick("Ruwan Jaya")
        type(R.id.amount, "2500", remit())
        click(R.id.deposit, remit())
        // As in the other gateway's test, the empty replies start after the deposit click, so only
        // the remit request gets them.
        emptyReplies()
        press("Ok")

        assertEquals(listOf("Transfer status", "Please check in history!", "Ok"), dialog())
    }
}
