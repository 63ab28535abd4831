/*
 * Forwards every click to BeneficiaryFragment.validateAndConfirm and ignores which view was
 * clicked.
 */
package com.galrelix.ezlanka.beneficiary3

import android.view.View

class AddBeneficiaryClickListener(private val fragment: BeneficiaryFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.validateAndConfirm()
    }
}
