/*
 * Shows recharge history entries in a RecyclerView and asks for more as the user scrolls. A scroll
 * listener added in init reads the LinearLayoutManager. Once the last visible row is near the end,
 * it calls the LoadMoreListener once and sets isLoading. setLoaded must then be called before
 * another request can fire. An entry whose number is "1.0" draws as a spinner row. Every other
 * entry is bound with a status colour, whole-number amounts, an operator label from
 * RechargeViewHolder.resolveOperator, and a download button for services "10" and "11".
 */
package com.galrelix.ezlanka.recharge

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galrelix.ezlanka.R

import kotlinx.android.synthetic.main.item_loading.view.*
import kotlinx.android.synthetic.main.recharge_item.view.*

class RechargeAdapter(var recyclerView: RecyclerView, var recharges: ArrayList<RechargeEntry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // View type 0 marks data rows and 1 marks the loading placeholder; getItemViewType and
    // onCreateViewHolder both rely on these values.
    private var itemViewType: Int = 0
    private val loadingViewType: Int = 1
    private var onLoadMoreListener: LoadMoreListener? = null

    private var isLoading: Boolean = false
    // Example: with 20 items, a load fires once the last visible index reaches 16, because 20 <=
    // 16 + 4.
    private val visibleThreshold = 4
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    init {
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built, or
        // this cast throws.
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    if (onLoadMoreListener != null) {
                        onLoadMoreListener?.onLoadMore()
                    }
                    // isLoading is set even when no listener is registered, so nothing fires again
                    // until setLoaded is called.
                    isLoading = true
                }

            }
        })
    }

    fun setOnLoadMoreListener(mOnLoadMoreListener: LoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):RecyclerView.ViewHolder {
        if (viewType == itemViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recharge_item, parent, false)
            val vh = RechargeViewHolder(view)
            return vh
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            val vh = LoadingViewHolder(view)
            return vh
        }
    }

    override fun getItemCount(): Int {
        return recharges.size
    }

    // An entry whose number is "1.0" is the placeholder shown while more items load
    override fun getItemViewType(position: Int): Int {
        return if (recharges[position].number == "1.0") loadingViewType else itemViewType
    }

    // Re-arms the scroll trigger so the next near-end scroll can call onLoadMore again.
    fun setLoaded() {
        isLoading = false
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RechargeViewHolder) {
            val recharge = recharges.get(position)

            // Any other status leaves the row background as it was.
            when(recharge.status) {
                "SUCCESS" -> holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.success))
                "FAILURE" -> holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.failure))
                "PENDING" -> holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.pending))
                "REFUNDED" -> holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.refunded))
            }

            // Services "10" and "11" are the ones resolveOperator labels POSTPAID LK and UTILITY
            // LK. Setting GONE in every other case also resets recycled views.
            if (recharge.service == "10" || recharge.service == "11") {
                holder.itemView.download.visibility = View.VISIBLE
                holder.itemView.download.setOnClickListener(BillClickListener(holder, recharge))
            } else holder.itemView.download.visibility = View.GONE

            holder.itemView.number.text = recharge.number
            // The amount is parsed as a float and truncated, so "150.75" shows as "150". Text that
            // is not a number makes toFloat throw NumberFormatException.
            holder.itemView.amount.text = recharge.amount.toFloat().toInt().toString()
            // The label joins the operator name and category, as in "X--PREPAID". An unknown
            // operator yields just "--".
            holder.itemView.operator.text = RechargeViewHolder.resolveOperator(recharge.operator, recharge.service)[0] + "--" + RechargeViewHolder.resolveOperator(recharge.operator, recharge.service)[1]
            holder.itemView.operator_txn.text = recharge.operator_transaction_id
            holder.itemView.prev_balance.text = recharge.previous_balance.toFloat().toInt().toString()
            holder.itemView.txn_id.text = recharge.transaction_id
            holder.itemView.after_balance.text = recharge.after_balance.toFloat().toInt().toString()
            holder.itemView.date.text = recharge.created_at
            // The cost keeps its decimal part, so "99" shows as "99.0".
            holder.itemView.cost.text = recharge.actual_amount.toDouble().toString()
        }

        if (holder is LoadingViewHolder) {
            // Loading rows only need their progress bar set spinning.
            holder.itemView.progressBar1.isIndeterminate = true
        }
    }
}
