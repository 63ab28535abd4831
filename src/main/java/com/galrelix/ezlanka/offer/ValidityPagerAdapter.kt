/*
 * Builds five validity pages. Each page gets the dialog's type and offer JSON, plus a VALIDITY
 * label that OfferChildFragment lowers and matches against each entry's validity text.
 */
package com.galrelix.ezlanka.offer

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ValidityPagerAdapter(private val dialog: OffersDialogFragment, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment? {
        return OfferChildFragment().apply {
            attachSheet(this@ValidityPagerAdapter.dialog)
            val bundle = Bundle()
            // Throws when the dialog has no arguments.
            bundle.putInt("type", this@ValidityPagerAdapter.dialog.arguments?.getInt("type")!!)
            bundle.putString("offer", this@ValidityPagerAdapter.dialog.arguments?.getString("offer"))
            bundle.putString(
                "VALIDITY", when (position) {
                    0 -> "1 MONTH"
                    1 -> "3 MONTH"
                    2 -> "6 MONTH"
                    3 -> "12 MONTH"
                    // OTHER lowers to "other", which switches loadOffers to keep only entries that
                    // match none of the four month labels.
                    4 -> "OTHER"
                    else -> "1 MONTH"
                }
            )
            arguments = bundle
        }
    }

    /**
     * Titles line up by position with the VALIDITY labels in getItem.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "1 MONTH PACK"
            1 -> "3 MONTH PACK"
            2 -> "6 MONTH PACK"
            3 -> "12 MONTH PACK"
            4 -> "OTHER  PACKS"
            else -> "1 MONTH PACK"
        }
    }

    override fun getCount(): Int {
        // Matches the five labelled positions in getItem and getPageTitle.
        return 5
    }
}
