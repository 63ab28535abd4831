/*
 * Singleton function object whose invoke does nothing, usable wherever an action lambda is needed.
 */
package com.galrelix.ezlanka.beneficiary3

object NoOpResultAction: () -> Unit {
    override fun invoke() {
        // no-op
    }
}
