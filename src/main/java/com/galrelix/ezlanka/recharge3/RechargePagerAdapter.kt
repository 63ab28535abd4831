/*
 * Pager adapter over two parallel lists, fragments and titles, filled by addFragment so that index
 * i in both lists describes the same page.
 */
package com.galrelix.ezlanka.recharge3

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class RechargePagerAdapter(private val parent: RechargeTabsFragment,
                           fm: FragmentManager
): FragmentPagerAdapter(fm) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Returns the same stored instance each time; a position past the end throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
