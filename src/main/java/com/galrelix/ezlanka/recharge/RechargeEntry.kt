package com.galrelix.ezlanka.recharge

/**
 * One recharge-history row, all fields as the server sends them; number "1.0" marks the loading
 * placeholder.
 */
data class RechargeEntry(
        val number: String,
        val transaction_id: String,
        val amount: String,
        val previous_balance: String,
        val after_balance: String,
        val brand_previous_balance: String,
        val brand_after_balance: String,
        val operator_transaction_id: String,
        val status: String,
        val created_at: String,
        val operator: String,
        val service: String,
        val actual_amount: String,
        val brand_actual_cost: String
)
