/*
 * Holds one offer row's texts, amount and validity, with a private type.
 */
package com.galrelix.ezlanka.offer

class Offer(
    val desc1: String,
    val desc2: String,
    val amount: Int,
    val validity: String,
    private val type: Int
) {
}
