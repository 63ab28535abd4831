/*
 * Closes the new-user dialog fragment when the result dialog's Ok button is pressed, reaching it
 * through the callback that built the dialog.
 */
package com.galrelix.ezlanka.dashboard2

import android.view.View
import org.json.JSONObject

class OkClickListener(
    private val callback: UserCreatedCallback,
    private val response: JSONObject
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        callback.fragment.dismiss()
    }
}
