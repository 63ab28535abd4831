/*
 * Shows offers in a full-screen dialog that pages through them. Its arguments hold an offer JSON
 * string and a type flag: type 1 pages by offer type, and any other value pages by validity. Each
 * page is an OfferChildFragment made by the chosen pager adapter, with this dialog as the sheet
 * that a row click dismisses.
 */
package com.galrelix.ezlanka.offer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.galrelix.ezlanka.R

class OffersDialogFragment : DialogFragment() {


    private lateinit var sectionsPagerAdapter: FragmentPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offers, container)
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()!!
        // Sets the full-screen size again at start, which runs after onViewCreated.
        dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = getDialog()!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialog1 = getDialog()!!
        dialog1.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val dialog2 = getDialog()!!
        dialog2.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        getDialog()!!.setCanceledOnTouchOutside(true)

        // Arguments are required, and a missing bundle throws.
        val bundle = arguments!!
        // Only type 1 picks TypePagerAdapter. Any other value, including a missing key that reads
        // as 0, picks ValidityPagerAdapter.
        sectionsPagerAdapter = if (bundle.getInt("type") == 1) {
            // The child fragment manager makes the pages children of this dialog, which is how a
            // restored OfferChildFragment finds it as parentFragment.
            TypePagerAdapter(this, childFragmentManager)
        } else {
            ValidityPagerAdapter(this, childFragmentManager)
        }
        val viewPager: ViewPager = view.findViewById(R.id.pager)
        viewPager.adapter = sectionsPagerAdapter
        val pagerRunnable = PagerRefreshRunnable(viewPager)
        // Posted so the page switch runs after the pager has been attached and laid out.
        viewPager.post(pagerRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
