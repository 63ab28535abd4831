/*
 * Runs the action it was built with on each click; the other constructor values are kept as public
 * properties.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

class DialogButtonListener(
    val activity: BeneficiaryFragment, val icon: Int, val title: String,
    val message: String, val cancelable: Boolean, val buttonText: String, val action: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()

    }
}
