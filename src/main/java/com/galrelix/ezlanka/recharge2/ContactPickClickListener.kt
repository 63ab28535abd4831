/*
 * Opens the system contact picker, limited to phone entries, with request code 0. The chosen
 * contact comes back to the fragment's onActivityResult.
 */
package com.galrelix.ezlanka.recharge2

import android.content.Intent
import android.provider.ContactsContract
import android.view.View

internal class ContactPickClickListener(private val fragment: RechargeFragment) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI
        )
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        fragment.startActivityForResult(intent, 0)
    }
}
