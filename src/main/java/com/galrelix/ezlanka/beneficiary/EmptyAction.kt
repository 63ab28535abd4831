/*
 * A no-argument function that does nothing, passed where a callback is required.
 */
package com.galrelix.ezlanka.beneficiary

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
