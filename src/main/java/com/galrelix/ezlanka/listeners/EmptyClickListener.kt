/*
 * A click listener that does nothing, used for a dialog's Ok button when no action should follow.
 */
package com.galrelix.ezlanka.listeners

import android.view.View

class EmptyClickListener: View.OnClickListener
{
    override fun onClick(v: View?) {

    }
}
