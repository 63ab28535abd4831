/*
 * Moves the pager to page 1 and back to page 0 without animation, then requests a redraw.
 */
package com.galrelix.ezlanka.offer

import android.support.v4.view.ViewPager

class PagerRefreshRunnable(private val pagerRef: ViewPager) : Runnable {

    override fun run() {
        pagerRef.setCurrentItem(1, false)
        pagerRef.setCurrentItem(0, false)
        pagerRef.postInvalidate()
    }
}
