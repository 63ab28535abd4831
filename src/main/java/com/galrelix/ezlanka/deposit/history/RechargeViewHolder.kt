package com.galrelix.ezlanka.deposit.history

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.recharge.Recharge
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URL

class RechargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var direction = ""
        private set
    var userName = ""
    fun bind(recharge: Recharge) {
        // The row this holder shows now; a name that arrives for an earlier row is dropped.
        itemView.tag = recharge
        direction = if (recharge.isCredit) " -> " else  " <- " 
 // Amounts and balances are truncated to whole numbers, e.g. "99.9" shows as "99".
 itemView.findViewById<TextView>(R.id.amount).text = recharge.amount.toFloat().toInt().toString()
        itemView.findViewById<TextView>(R.id.prev_balance).text =recharge.prevBalance.toFloat().toInt().toString()

        itemView.findViewById<TextView>(R.id.desc).text = recharge.desc
        itemView.findViewById<TextView>(R.id.after_balance).text =
            recharge.afterBalance.toFloat().toInt().toString()
        itemView.findViewById<TextView>(R.id.date).text = recharge.date
        // The name may need a blocking network read, so it is built off the main thread (in a
        // variable of this task alone) and only the text is set on the UI thread.
        doAsync {
            var userName = ""
            if (recharge.isCredit) {
                userName = direction + recharge.parent
            } else {
                // Role "1" shows ADMIN without any request.
                if (Auth.companion.getUser()?.role == "1") {
                    userName = "ME $direction" + "ADMIN"
                } else {
                    userName = "ME ${direction}" + URL("https://api-host.example/api/" + "user/get/name?token=${Auth.companion.getUser()?.token}&parent="+recharge.parent).readBytes()
                        .let { String(it) }

                }
            }
            // Newlines are stripped so a fetched name shows on one line.
            if (userName.contains("\n")) {
                userName = userName.replace("\n", "")
            }
            uiThread {

                if (itemView.tag === recharge) itemView.findViewById<TextView>(R.id.user).text = userName
            }
        }


    }
}
