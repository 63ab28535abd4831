/*
 * Row holder that keeps its adapter so the row listeners can reach the fragment.
 */
package com.galrelix.ezlanka.listeners

import android.support.v7.widget.RecyclerView
import android.view.View

class ReportViewHolder(val adapter: ReportAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView)
