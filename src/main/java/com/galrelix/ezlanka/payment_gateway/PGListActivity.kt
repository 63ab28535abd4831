/*
 * Lists the payment gateways fetched from the server and lets the user send a cashout load through
 * one of them. onCreate and the refresh button call loadGateways, which shows a progress dialog
 * and calls request with key "gateways". The reply fills the gateways array and attaches a
 * GatewayAdapter, whose rows read that array. Each row's pay button checks the amount and number,
 * asks for confirmation through showMessage, then calls request with key "load"; success opens
 * PGStatusActivity with the returned report. The progress field is shared, and whichever dialog
 * was shown last is dismissed by the next reply or error.
 */
package com.galrelix.ezlanka.payment_gateway

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.awesome.dialog.MessageDialog
import com.awesome.dialog.ProgressDialog
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import android.support.design.widget.TextInputLayout
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import com.galrelix.ezlanka.network.ParamsBuilder
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

class PGListActivity : AppCompatActivity() {
    /**
     * Progress dialog on screen now. It is replaced by each loadGateways call and by each
     * confirmed load that asks for progress, and dismissed in request's callbacks.
     */
    lateinit var progress : Dialog
    /**
     * Gateway list from the last "gateways" reply. The adapter reads it on every bind and count,
     * so it must be assigned before an adapter is attached.
     */
    lateinit var gateways : JSONArray
    lateinit var adapter: GatewayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_p_g_list)
        val gatewayRecycler : RecyclerView = findViewById(R.id.rv)
        gatewayRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val gatewayRefresh : AppCompatButton = findViewById(R.id.gateway_refresh)
        // Refresh fetches the whole list again and swaps in a new adapter.
        gatewayRefresh.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View?) {
                loadGateways()
            }
        })
        loadGateways()
    }
    fun loadGateways(){
        progress = ProgressDialog(this)
            .setColor(ContextCompat.getColor(this, R.color.primary))
            .setTitle("Getting gateways...")
            .show()
        // Passes empty name and value lists, so this call supplies no form fields of its own.
        request("fund/cashout/gateway", "gateways", arrayListOf(), arrayListOf())
    }

    /**
     * Posts a form request to the payment API path url. The body pairs names with params by
     * position, and the user's token goes in a header. The JSON reply is routed by key: "gateways"
     * rebuilds the list, "load" shows a failure or opens the status screen, and any other key does
     * nothing once the error check passes.
     */
    fun request(url: String, key: String, names: ArrayList<String>, params: ArrayList<String>){
        AndroidNetworking.post("https://payments.example/api/" + url)
            .addBodyParameter(ParamsBuilder.buildParams(names, params))
            .addHeaders("token", Auth.companion.getUser()?.token)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Log.w("DASH", response.toString())
                    // The check is needed because progress may not exist yet; showMessage creates
                    // it only when showProgress is true.
                    if (::progress.isInitialized && progress.isShowing)
                        progress.dismiss()
                    // A reply with no "error" flag counts as an error, because the default is
                    // true. Every error reply, whatever its message, clears the session and opens
                    // LoginActivity once Ok is pressed.
                    if(response.optBoolean("error", true)){
                        MessageDialog(this@PGListActivity)
                            .setColor(ContextCompat.getColor(this@PGListActivity, R.color.color_orange))
                            .setIcon(R.drawable.ic_warning)
                            .setTitle("Warning...!")
                            .setPositiveButton("Ok", object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    Auth.companion.clearSession()
                                    startActivity(Auth.getContext().intentFor<LoginActivity>())
                                }
                            })
                            .setMessage(response.optString("message"))
                            .show()
                        // Returning here skips the key handling, so neither the list nor the
                        // status screen changes on an error reply.
                        return
                    }
                    when(key){
                        "gateways" -> {
                            gateways = response.optJSONArray("gateways")
                            // A fresh adapter is built on each load so the RecyclerView binds
                            // against the newly assigned array.
                            adapter = GatewayAdapter()
                            val recycler : RecyclerView = findViewById(R.id.rv)
                            recycler.adapter = adapter
                        }
                        "load" -> {
                            // A FAILURE status appears in a confirmation dialog with an empty
                            // title and a no-op action. Any other status passes the report JSON as
                            // a string extra to PGStatusActivity, which parses it back.
                            if(response.optString("status") == "FAILURE"){
                                showMessage(response.optString("message"), "", false){}
                            } else {
                                startActivity<PGStatusActivity>("report" to  response.optJSONObject("report").toString())
                                // Finishing removes this list from the back stack, so going back
                                // from the status screen does not land here.
                                finish()
                            }
                        }
                    }
                }
                // Network or parse failures are only logged and close the progress dialog. The
                // user sees no message.
                override fun onError(anError: ANError?) {
                    Log.w("DASH", "${anError?.errorDetail}\n${anError?.response}")
                    if (::progress.isInitialized && progress.isShowing)
                        progress.dismiss()
                }
            })
    }

    /**
     * Confirmation dialog where func runs only on Ok and Cancel does nothing. With showProgress set, a
     * "Processing..." progress appears first, and the next response dismisses it.
     */
    fun showMessage(msg : String, title : String = "Are You Sure...?", showProgress : Boolean, func : () -> Unit){
        MessageDialog(this)
            .setColor(ContextCompat.getColor(this, R.color.color_light_blue))
            .setIcon(R.drawable.ic_warning)
            .setTitle(title)
            .setPositiveButton("Ok", object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Show a progress dialog while the confirmed action runs
                    if(showProgress){
                        // Stored in the shared progress field so that the reply to the request
                        // started by func can dismiss it.
                        progress = ProgressDialog(this@PGListActivity)
                            .setColor(ContextCompat.getColor(this@PGListActivity, R.color.primary))
                            .setTitle("Processing...")
                            .show()
                    }
                    // Runs after the progress dialog is shown, so the dialog is already up when
                    // the request starts.
                    func()
                }
            })
            .setNegativeButton("Cancel", object : View.OnClickListener{
                override fun onClick(v: View?) {

                }
            })
            .setMessage(msg)
            .show()
    }

    /**
     * Rows map one to one onto entries of the activity's gateways array. The adapter holds no data
     * of its own.
     */
    inner class GatewayAdapter : RecyclerView.Adapter<GatewayAdapter.GatewayHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GatewayHolder {
            return GatewayHolder(LayoutInflater.from(parent.context).inflate(R.layout.gateway_item, parent, false))
        }

        override fun onBindViewHolder(holder: GatewayHolder, position: Int) {
            val gateway = gateways.optJSONObject(position)
            holder.bind(gateway)
        }

        override fun getItemCount(): Int {
            return gateways.length()
        }

        inner class GatewayHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            /**
             * Shows the gateway's "api" field as its name and gives the pay button a listener that
             * captures this row's view and gateway object.
             */
            fun bind(gateway: JSONObject) {
                itemView.findViewById<TextView>(R.id.gateway_name).text = gateway.optString("api")
                val numberText : EditText = itemView.findViewById(R.id.number)
                // With the length check in the listener, 9 characters becomes both the most and
                // the fewest the number field accepts.
                numberText.filters = arrayOf(InputFilter.LengthFilter(9))
                itemView.findViewById<AppCompatButton>(R.id.pay).setOnClickListener(GatewayClickListener(itemView, this, gateway))
            }

            /**
             * Reads the row's fields at click time, not bind time, so the values sent are whatever
             * the user typed last.
             */
            inner class GatewayClickListener(private val itemView: View, private val holder: GatewayHolder, private val gateway : JSONObject) : View.OnClickListener {
                override fun onClick(v: View?) {
                    val amountText : AppCompatEditText = itemView.findViewById(R.id.amount)
                    val amount = amountText.text.toString()
                    val numberText : AppCompatEditText = itemView.findViewById(R.id.number)
                    val number = numberText.text.toString()
                    Log.w("DEB", "$amount   $number")
                    // The amount must be given and lie between 100 and 5000; text that is no Int (too
                    // long, not digits) lies outside too
                    if(amount == "" || (amount != "" && amount.toIntOrNull() !in 100..5000)){
                        // For example "50" lands here, "100" and "5000" pass, and "abc" parses to
                        // null and also lands here.
                        val amountLayout : TextInputLayout = itemView.findViewById(R.id.amount_layout)
                        amountLayout.error = "Amount must be between 100 and 5000"
                        return
                    }
                    // Because of the 9-character filter, only exactly 9 characters pass; 8
                    // characters shows this error.
                    if(number.length < 9){
                        val numberLayout : TextInputLayout = itemView.findViewById(R.id.number_layout)
                        numberLayout.error = "Number must be 10 digit"
                        return
                    }
                    // Action that showMessage runs when Ok is pressed. It captures this row's
                    // gateway, number and amount.
                    class PayRequestAction : () -> Unit {
                        override fun invoke() {
                            return sendLoadRequest()
                        }
                        fun sendLoadRequest(){
                            // The order api_id, number, amount must match the values list position
                            // for position. The reply comes back to request under key "load".
                            request("fund/cashout/gateway/load", "load", arrayListOf("api_id", "number", "amount"), arrayListOf(gateway.optString("id"), number, amount))
                        }
                    }
                    // Setting showProgress to true makes showMessage open a "Processing..." dialog
                    // before the load request; the load reply then dismisses it.
                    showMessage("Number : ${number}\nAmount : $amount", func = PayRequestAction(), showProgress = true)
                }
            }
        }
    }
}
