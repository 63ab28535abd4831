/*
 * Immutable operator record; desc and prefix default to empty strings.
 */
package com.galrelix.ezlanka.recharge2

class OperatorItem(
    val name: String,
    val code: String,
    val id: String,
    val image: String,
    val parent: String,
    val desc: String = "",
    val prefix: String = ""
)
