/*
 * Writes the fetched parent name into the row's parents text view, reading the holder through the
 * loader rather than the holder it receives.
 */
package com.galrelix.ezlanka.dashboard2

import android.widget.TextView
import com.galrelix.ezlanka.R

internal class ParentNameSetter(private val loader: ParentNameLoader, private val name: String) : (ParentViewHolder) -> Unit {
    override fun invoke(holder: ParentViewHolder) {
        loader.holder.itemView.findViewById<TextView>(R.id.parents).text = name
    }
}
