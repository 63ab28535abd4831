/*
 * Holds one bene_item row view, whose fields the adapter reaches through itemView.
 */
package com.galrelix.ezlanka.beneficiary3

import android.support.v7.widget.RecyclerView
import android.view.View

class BeneficiaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
