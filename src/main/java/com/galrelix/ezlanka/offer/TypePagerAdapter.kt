/*
 * Builds the five offer-type pages. Each page gets the dialog's type and offer JSON, plus a TYPE
 * array of the type numbers that page lists.
 */
package com.galrelix.ezlanka.offer

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TypePagerAdapter(private val dialog: OffersDialogFragment, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment? {
        val obj = OfferChildFragment().apply {
            // Attached at once so that a click never finds the sheet unset.
            attachSheet(this@TypePagerAdapter.dialog)
        }
        val bundle = Bundle()
        // Throws when the dialog has no arguments.
        bundle.putInt("type", dialog.arguments?.getInt("type")!!)
        bundle.putString("offer", dialog.arguments?.getString("offer"))
        when (position) {
            0 -> {
                bundle.putIntArray("TYPE", intArrayOf(1))
                obj.arguments = bundle
            }
            1 -> {
                bundle.putIntArray("TYPE", intArrayOf(2))
                obj.arguments = bundle
            }
            2 -> {
                // This page gathers two type numbers. An entry appears on every page whose array
                // holds its type.
                bundle.putIntArray("TYPE", intArrayOf(5,6))
                obj.arguments = bundle

            }
            3 -> {
                bundle.putIntArray("TYPE", intArrayOf(4))
                obj.arguments = bundle

            }
            4 -> {
                // The special page collects the remaining listed types: 3, and 7 through 14.
                bundle.putIntArray("TYPE", intArrayOf(3,7,8,9,10,11,12,13,14))
                obj.arguments = bundle


            }
            else -> return null
        }
        return obj
    }

    /**
     * Titles follow the same position order as the TYPE arrays in getItem.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "TALK TIME"
            1 -> "FULL TT"
            2 -> "3G/4G"
            3 -> "2G"
            4 -> "SPECIAL"
            else -> "TALK TIME"
        }
    }

    override fun getCount(): Int {
        // Must match the five cases in getItem and getPageTitle.
        return 5
    }
}
