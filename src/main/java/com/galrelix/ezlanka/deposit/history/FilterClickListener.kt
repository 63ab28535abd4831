/*
 * Reloads the fragment's history on a tap, putting the text of the from and to fields into the
 * query.
 */
package com.galrelix.ezlanka.deposit.history

import android.view.View
import android.widget.EditText
import com.galrelix.ezlanka.R

class FilterClickListener(private val fragment: FundHistoryFragment) : View.OnClickListener{
    override fun onClick(view: View?) {
        fragment.run {
            // userFilter keeps its default of true, so the reply replaces the list instead of
            // appending to it.
            fetchData("fund/$url?from=${this.view!!.findViewById<EditText>(R.id.from).text}&to=${this.view!!.findViewById<EditText>(R.id.to).text}" , "rh")
        }
    }
}
