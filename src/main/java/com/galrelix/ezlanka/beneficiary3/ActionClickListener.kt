/*
 * Adapts a Kotlin lambda to a View click listener, so each click on any view calls the action
 * given at construction.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

class ActionClickListener(
    private val fragment: BeneficiaryFragment,
    private val iconRes: Int,
    private val title: String,
    private val message: String,
    private val cancelable: Boolean,
    private val buttonText: String,
    private val action: ()-> Unit
): View.OnClickListener {
    override fun onClick(v: View?) {
        action();
    }
}
