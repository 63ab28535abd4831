/*
 * On each scroll, copies the item count and last visible position into the adapter. When the end
 * is near, it asks the adapter's load-more listener for more rows.
 */
package com.galrelix.ezlanka.deposit.history

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class LoadMoreScrollListener(
    private val adapter: RechargeAdapter,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        adapter.totalItems = layoutManager.itemCount
        adapter.lastVisible = layoutManager.findLastVisibleItemPosition()
        // Example: with 20 items, last visible 16 and threshold 4, 20 <= 20 triggers.
        if (!adapter.loading && adapter.totalItems <= adapter.lastVisible + adapter.visibleThreshold) {
            adapter.loadMoreListener?.onLoadMore()
            // This stays true until setLoaded, so further scrolls do not request again.
            adapter.loading = true
        }
    }

}
