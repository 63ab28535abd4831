package com.galrelix.ezlanka.recharge

/**
 * One fund-history row; type holds the transaction id, and "1.0" marks the loading placeholder.
 */
data class Recharge(
        val type: String,
        val amount: String,
        val prevBalance: String,
        val afterBalance: String,
        val status: String,
        val date: String,
        val desc: String,
        val parent: String,
        val user: String,
        val isCredit: Boolean
)
