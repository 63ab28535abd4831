/*
 * Loads the next page of reports as the list nears its end. On each scroll it copies the layout
 * manager's item count and last visible position into the fragment. It compares them with the
 * fragment's threshold and loading flag. It starts a fetch only when no load is running and the
 * response handler has left a next page number.
 */
package com.galrelix.ezlanka.listeners

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.awesome.dialog.ProgressDialog
import com.galrelix.ezlanka.R

class PaginationScrollListener(
    private val fragment: ReportFragment,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        fragment.itemCount = layoutManager.itemCount
        fragment.lastVisible = layoutManager.findLastVisibleItemPosition()

        Log.w(
            "DEBB",
            "${fragment.itemCount} ${fragment.lastVisible} ${fragment.loading} ${fragment.threshold}"
        )
        // With 20 items, last visible position 16 and threshold 4, 20 <= 16 + 4 holds, so a load
        // starts once four or fewer rows remain below the last visible one.
        if (!fragment.loading && fragment.itemCount <= fragment.lastVisible + fragment.threshold) {
            // A page of 0 is set when the last response had no next page, so scrolling stops
            // fetching.
            if (fragment.page > 0) {
                fragment.progress = ProgressDialog(fragment.context!!).setTitle("Please Wait..").setMessage("while loading data...").setColor( ContextCompat.getColor(fragment.context!!,
                                        R.color.colorPrimary)).show()

                fragment.fetchReports(false)
                // Set right after the request so further scroll events do not queue duplicate page
                // loads.
                fragment.loading = true

            }
        }
    }
}
