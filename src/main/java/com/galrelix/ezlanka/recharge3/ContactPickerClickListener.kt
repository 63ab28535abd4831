/*
 * Opens the phone's contact picker when clicked, limited to contacts that have phone numbers, and
 * starts it through the recharge fragment so the picked contact comes back to that fragment.
 */
package com.galrelix.ezlanka.recharge3

import android.content.Intent
import android.provider.ContactsContract
import android.view.View

internal class ContactPickerClickListener internal constructor(private val fragment: RechargeFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val contactPickerIntent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )
        contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE // Show user only contacts w/ phone numbers
        // Request code 0 is the code this pick's result carries back to the fragment.
        fragment.startActivityForResult(contactPickerIntent, 0)
    }
}
