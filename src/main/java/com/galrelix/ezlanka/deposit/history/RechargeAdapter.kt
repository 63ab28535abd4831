/*
 * Adapter over Recharge rows that doubles as a pager. LoadMoreScrollListener writes its
 * totalItems, lastVisible and loading fields. The caller registers a LoadMoreListener, appends
 * rows and then calls setLoaded. A row whose type is "1.0" is drawn as a spinner instead of data.
 */
package com.galrelix.ezlanka.deposit.history

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.recharge.LoadMoreListener
import com.galrelix.ezlanka.recharge.Recharge

class RechargeAdapter(private val recyclerView: RecyclerView, private val recharges: ArrayList<Recharge>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private val loadingType = 1
    private var itemType = 0
    var loadMoreListener: LoadMoreListener? = null
        private set
    /**
     * Number of rows from the end at which the next page is requested.
     */
    val visibleThreshold = 4
    var lastVisible = 0
    var totalItems = 0
    var loading: Boolean = false

    init {
        // The RecyclerView must already have a LinearLayoutManager before this adapter is built;
        // otherwise this cast throws.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

        recyclerView.addOnScrollListener(LoadMoreScrollListener(this, linearLayoutManager))
    }
    fun setOnLoadMoreListener(mOnLoadMoreListener: LoadMoreListener) {
        loadMoreListener = mOnLoadMoreListener
    }
    /**
     * Clears the flag set by LoadMoreScrollListener so the next scroll near the end can request
     * again.
     */
    fun setLoaded(){
        loading = false
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than itemType gets the loading layout.
        if (viewType == itemType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fund_item, parent, false)
            return RechargeViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
        return LoadingViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count includes spinner placeholder rows, since they live in the same list.
        return recharges.size
    }

    override fun getItemViewType(position: Int): Int {
        // This is an exact string comparison, so a type of "1" or "1.00" is shown as an ordinary
        // row.
        if (recharges[position].type == "1.0")
            return loadingType
        return itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RechargeViewHolder) {
            val recharge = recharges[position]
            holder.bind(recharge)
        } else if (holder is LoadingViewHolder) {
            // The item_loading layout must contain progressBar1, or this lookup returns null and
            // the next line fails.
            val progressBar = holder.itemView.findViewById<ProgressBar>(R.id.progressBar1)
            progressBar.isIndeterminate = true
        }
    }


}
