/*
 * Signs in as master and opens the Bank tab, waiting until its view holds any text. It then checks
 * that the texts shown are the first bank record's name, beneficiary name, account number, IFSC
 * and branch, in that order.
 */
package com.galrelix.ezlanka.bank

import api.bankRecords
import com.galrelix.ezlanka.Host
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.deposit.bottom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BankTest {
    private val server = Host.startApi()

    @After
    fun tearDown() { server.stop() }

    @Test
    fun showsTheStandInsBankRecord() {
        val f = Host.home("master", "master123").bottom<BankFragment>(R.id.navigation_bank)
        Host.idleUntil { Host.texts(f.view!!).isNotEmpty() }
        val record = bankRecords[0]
        assertEquals(listOf("name", "beneficiary_name", "account_number", "ifsc", "branch").map { record.getString(it) }, Host.texts(f.view!!))
    }
}
