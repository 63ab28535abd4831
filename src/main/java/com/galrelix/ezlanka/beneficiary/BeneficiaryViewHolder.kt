/*
 * Plain holder for a bene_item row; the adapter finds the child views on each bind.
 */
package com.galrelix.ezlanka.beneficiary

import android.support.v7.widget.RecyclerView
import android.view.View

class BeneficiaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
