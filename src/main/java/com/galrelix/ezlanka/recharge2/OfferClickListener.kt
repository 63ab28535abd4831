/*
 * Opens the offers dialog with the fragment's offer JSON and recharge type as arguments. The
 * dialog is shown through the fragment's fragmentManager under the tag offer.
 */
package com.galrelix.ezlanka.recharge2

import android.view.View
import org.jetbrains.anko.bundleOf
import com.galrelix.ezlanka.offer.OffersDialogFragment

internal class OfferClickListener(private val fragment: RechargeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        OffersDialogFragment().apply {
            // "offer" carries fragment.offersJson, and "type" carries the fragment's recharge type.
            arguments = bundleOf(
                    "offer" to fragment.offersJson,
                    "type" to fragment.type
            )
        }.show(fragment.fragmentManager, "offer")
    }
}
