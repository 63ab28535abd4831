/*
 * Full-screen dialog for sending money to one beneficiary. onViewCreated reads the beneficiary,
 * customer id, customer mobile and charge limit from the arguments, fills in the beneficiary card
 * and attaches a ConfirmClickListener to the deposit button. broadcastBalance stores the updated
 * user and announces the new balance through a local broadcast. showTransferStatus shows the
 * result with an icon chosen by status, and its Ok button is handled by a LogoutClickListener.
 * bene is set only when arguments exist, so reading it without arguments throws.
 */
package com.galrelix.ezlanka.beneficiary3

import com.galrelix.ezlanka.network.requireView
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.awesome.dialog.MessageDialog
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.beneficiary2.Beneficiary
import org.json.JSONArray
import org.json.JSONObject

class RemitDialogFragment : DialogFragment() {
    /**
     * Declared lateinit and never assigned here, so it must be set from outside before it is read.
     */
    lateinit var progress: Dialog
    /**
     * Stays 0.0 when there are no arguments; Bundle.getDouble also returns 0.0 when the c_limit
     * key is missing.
     */
    var chargeLimit: Double = 0.0
        private set
    lateinit var bene: Beneficiary
        private set
    var customerId: String = ""
        private set
    var customerMobile: String = ""
        private set
    lateinit var j_object: JSONObject;
    lateinit var j_array: JSONArray;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_remit_dialog, container, false);
    }

    override fun onStart() {
        super.onStart()
        // MATCH_PARENT for width and height, so the dialog fills the screen. It is set in
        // onStart because the window exists by then.
        dialog!!.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The verify button is hidden in this dialog, leaving deposit as the only action.
        requireView().findViewById<Button>(R.id.verify).visibility = View.GONE;
        val bundle: Bundle? = this.arguments;

        if (bundle != null) {
            // A missing or wrongly typed bene entry throws here, because the cast to non-null
            // Beneficiary rejects null.
            this.bene = bundle.getSerializable("bene") as Beneficiary;
            this.customerId = bundle.getString("c_id");
            this.customerMobile = bundle.getString("c_mobile");
            this.chargeLimit = bundle.getDouble("c_limit");
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.name).setText(bene.beneName);
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.account).setText(bene.accountNumber);
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.bank).setText(bene.bankName);
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<TextView>(R.id.mobile).setText(bene.beneMobile);
            // The beneficiary icons are hidden because this card only shows details.
            requireView().findViewById<View>(R.id.remit_bene_item).findViewById<LinearLayout>(R.id.bene_icon_container).visibility = View.GONE;
            requireView().findViewById<Button>(R.id.deposit).setOnClickListener(
                ConfirmClickListener(this)
            );
        }
    }

    /**
     * The user is saved before it is read back, so the broadcast carries the new balance. The
     * balance is cut to a whole number: 1500.75 becomes "1500". If no user is stored, the extra is
     * the text "null".
     */
    fun broadcastBalance(user: String) {
        Auth.companion.saveUser(user);
        val intent = Intent("balance");
        intent.putExtra("balance", Auth.companion.getUser()?.balance?.toFloat()?.toInt().toString());
        // With no context the user is still saved, but no broadcast is sent.
        context?.let {
            LocalBroadcastManager.getInstance(
                it
            ).sendBroadcast(intent)
        };
    }

    fun showTransferStatus(desc: String, status: String, isHistoryEnable: Boolean) {
        context?.let {

            val dialog = MessageDialog(it)
                .setTitle("Transfer status")
                .setPositiveButton("Ok", LogoutClickListener(
                    this,
                        isHistoryEnable,
                        status,
                        desc
                ))
                .setMessage(desc)
            // Only the exact strings SUCCESS and FAILURE pick the success and error icons. Any
            // other status, such as PENDING, gets the info icon, and its message replaces desc
            // with a prompt to check history. The color is white in every branch.
            when (status) {
                "SUCCESS" -> {
                   dialog.setColor(ContextCompat.getColor(it, android.R.color.white)).setIcon(
                        R.drawable.ic_success
                    )
                }
                "FAILURE" -> {
                    dialog.setColor(ContextCompat.getColor(it, android.R.color.white)).setIcon(
                        R.drawable.ic_error
                    )
                }

                else -> {
                    dialog.setColor(ContextCompat.getColor(it, android.R.color.white))
                        .setIcon(R.drawable.ic_info).setMessage("Please check in history!");
                }
            }

            dialog.show();
        }
    }
}
