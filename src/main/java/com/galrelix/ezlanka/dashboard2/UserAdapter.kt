/*
 * Binds users to list rows and narrows the shown rows by a search keyword. The filter field is
 * what the list displays. It starts as the full users list, and filter(keyword) swaps it for a
 * matching subset, after which every row is rebound. Each row gets deposit and status click
 * handlers that receive the row's user, and it may start a background load of the parent name.
 */
package com.galrelix.ezlanka.dashboard2

import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.model.User
import org.jetbrains.anko.doAsync

class UserAdapter(
    private val users: ArrayList<User>,
    private val fm: FragmentManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as the same list object as users, not a copy.
     */
    private var filter: ArrayList<User> = users

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ParentViewHolder.
        with(filter[position]) {
            (holder as ParentViewHolder).itemView.apply {
                findViewById<TextView>(R.id.name).text = name
                findViewById<TextView>(R.id.email).text = email
                findViewById<TextView>(R.id.mobile).text = mobile
                // The fraction is dropped, not rounded: a balance of 12.75 shows as 12.
                findViewById<TextView>(R.id.balance).text = balance.toFloat().toInt().toString()
                // The parent name is fetched on a background thread through doAsync only when the
                // signed-in role is "1" and someone else created this user. Otherwise the
                // signed-in user's own name is shown.
                if(Auth.companion.getUser()?.role == "1" && createdBy!=Auth.companion.getUser()?.userId) {
                    holder.doAsync(task = ParentNameLoader(holder, this@with))
                }
                else findViewById<TextView>(R.id.parents).text = Auth.companion.getUser()?.name
                findViewById<ImageButton>(R.id.deposit).setOnClickListener(
                        ShowUserDialogClickListener(
                                this@with, fm
                        )
                )
                // Both branches set the icon because rows are recycled. Status "0" shows the error
                // icon and every other value shows the success icon.
                if(status == "0") {
                    findViewById<ImageButton>(R.id.status).setImageResource(R.drawable.ic_error)
                }
                else {
                    findViewById<ImageButton>(R.id.status).setImageResource(R.drawable.ic_success)
                }
                findViewById<ImageButton>(R.id.status).setOnClickListener(
                    StatusToggleListener(holder, this@with)
                )
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int) = ParentViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.user_item, parent, false)
    )

    override fun getItemCount() = filter.size
    fun filter(keyword: String){
        // An empty keyword restores the full users list.
        filter = if(keyword=="") {
            users
        }
        else {
            users.filter {
                    // Each of the six fields is lowercased and tested for containing the keyword
                    // as given; for example, "ann" matches the name Joanne. toMutableList yields
                    // an ArrayList, so the cast holds.
                    it.name.toLowerCase().contains(keyword) ||
                    it.email.toLowerCase().contains(keyword) ||
                    it.mobile.toLowerCase().contains(keyword) ||
                    it.shopName.toLowerCase().contains(keyword) ||
                    it.username.toLowerCase().contains(keyword) ||
                    it.address.toLowerCase().contains(keyword)
            }.toMutableList() as ArrayList<User>
        }
        notifyDataSetChanged()
    }
}
