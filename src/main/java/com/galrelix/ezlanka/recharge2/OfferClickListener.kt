package com.galrelix.ezlanka.recharge2

import android.view.View
import androidx.core.os.bundleOf
import com.galrelix.ezlanka.offer.OffersDialogFragment

internal class OfferClickListener(private val fragment: RechargeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        OffersDialogFragment().apply {
            // "offer" carries fragment.number, and "type" carries the fragment's recharge type.
            arguments = bundleOf(
                    "offer" to fragment.number,
                    "type" to fragment.type
            )
        }.show(fragment.fragmentManager, "offer")
    }
}
