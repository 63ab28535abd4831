/*
 * Supplies a View click listener whose onClick ignores every click.
 */
package com.galrelix.ezlanka.auth

import android.view.View

class NoOpClickListener: View.OnClickListener{
    override fun onClick(view: View?) {
        // No-op
    }
}
