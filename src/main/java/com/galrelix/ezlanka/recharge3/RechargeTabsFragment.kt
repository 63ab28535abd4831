/*
 * Once the view exists, builds a pager of three RechargeFragments with type arguments 1, 2 and 4,
 * ties the tab strip to it and selects the tab index from the arguments. Its view cache is cleared
 * in onDestroyView, so a recreated view is looked up fresh.
 */
package com.galrelix.ezlanka.recharge3

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galrelix.ezlanka.R
import org.jetbrains.anko.bundleOf

class RechargeTabsFragment : Fragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recharges, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The pages use childFragmentManager because they live inside this fragment's view.
        findViewCached<ViewPager>(R.id.viewpager)!!.adapter =
                RechargePagerAdapter(
                        this,
                        childFragmentManager)
                    .apply {
                        addFragment(RechargeFragment().apply {
                            arguments = bundleOf("type" to 1)
                        }, "    PREPAID    ")
                        addFragment(RechargeFragment().apply {
                            arguments = bundleOf("type" to 2)
                        }, "     POSTPAID     ")
                        addFragment(RechargeFragment().apply {
                            arguments = bundleOf("type" to 4)
                        }, "     UTILITY     ")
                    }


        // setupWithViewPager takes tab labels from getPageTitle, giving the space-padded PREPAID,
        // POSTPAID and UTILITY titles.
        findViewCached<TabLayout>(R.id.tabs)!!.setupWithViewPager(findViewCached(R.id.viewpager))
        findViewCached<TabLayout>(R.id.tabs)!!.setTabTextColors(Color.LTGRAY, Color.WHITE)

        // Preselect the tab passed in the arguments, if any
        arguments?.let {
            // A missing "tab" key reads as 0, the first tab. An index past 2 makes getTabAt return
            // null, and the elvis return ends the method.
            findViewCached<TabLayout>(R.id.tabs)!!.getTabAt(it.getInt("tab"))?.select() ?: return
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy, so a later onViewCreated finds the new pager and
        // tabs.
        viewCache?.clear()
    }

    // Looks views up in the fragment's root view and caches them by id
    private fun <T : View> findViewCached(id: Int): T? {
        viewCache = viewCache ?: HashMap()
        val cachedView = viewCache!![id]
        if (cachedView != null)
            return cachedView as T
        else {
            // With no root view it returns null without caching, and a lookup that finds nothing
            // caches null, which counts as a miss.
            val newView = (view ?: return null).findViewById<T?>(id)
            viewCache!![id] = newView
            return newView
        }
    }

}
