/*
 * Holder for the adapter's loading-spinner rows; it adds nothing to its base.
 */
package com.galrelix.ezlanka.deposit.history

import android.support.v7.widget.RecyclerView
import android.view.View

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


}
