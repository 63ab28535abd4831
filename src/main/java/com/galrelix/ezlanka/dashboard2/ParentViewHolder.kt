/*
 * Plain row holder. Rows look up their views by id each time they need them.
 */
package com.galrelix.ezlanka.dashboard2

import android.support.v7.widget.RecyclerView
import android.view.View

class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
