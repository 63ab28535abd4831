/*
 * Immutable value pairing a circle's display name with its code.
 */
package com.galrelix.ezlanka.recharge2

class CircleItem(
    val name: String,
    val code: String
)
