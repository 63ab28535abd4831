/*
 * Feeds each edit of the keyword field into the users adapter's filter, so the list narrows as the
 * user types. The before and after hooks do nothing.
 */
package com.galrelix.ezlanka.dashboard2

import android.text.Editable
import android.text.TextWatcher

class KeywordWatcher(private val fragment: UsersFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (fragment.adapter != null)
            fragment.adapter?.filter("$s")
    }
}
