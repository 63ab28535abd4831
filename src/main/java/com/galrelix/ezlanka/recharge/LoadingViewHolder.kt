/*
 * Bare holder for the loading-row layout, with no binding logic of its own.
 */
package com.galrelix.ezlanka.recharge

import android.support.v7.widget.RecyclerView
import android.view.View

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
