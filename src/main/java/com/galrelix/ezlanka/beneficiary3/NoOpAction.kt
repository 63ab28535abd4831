/*
 * Singleton function object that does nothing when invoked, for places that need an action.
 */
package com.galrelix.ezlanka.beneficiary3

object NoOpAction: () -> Unit {
    override fun invoke() {
        // no-op
    }
}
