/*
 * Empty click handler for the Ok button on ReportResponseHandler's warning dialog.
 */
package com.galrelix.ezlanka.listeners

import android.view.View

class OkClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
