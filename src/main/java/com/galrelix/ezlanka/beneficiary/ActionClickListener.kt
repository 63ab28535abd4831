/*
 * Forwards any click on the attached view to the beneficiary fragment's validateAndConfirm.
 */
package com.galrelix.ezlanka.beneficiary

import android.view.View

    class ActionClickListener(private val fragment: BeneficiaryFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            fragment.validateAndConfirm();
        }
    }
