/*
 * Shows the outcome of a cashout load whose report arrives as a JSON string extra, and polls the
 * server until the status leaves PENDING. onCreate fills in the amount, number and description,
 * takes transaction_id for status requests, starts the first request and starts a 90-second
 * countdown. Each status reply updates the fields. PENDING schedules another request 15 seconds
 * later, and any other status marks the load done and reveals the back button. The back key is
 * blocked until the countdown ends; if no final status has arrived by then, a warning appears.
 */
package com.galrelix.ezlanka.payment_gateway

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v4.content.ContextCompat
import com.awesome.dialog.MessageDialog
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.auth.Auth
import com.galrelix.ezlanka.auth.LoginActivity
import com.galrelix.ezlanka.network.ParamsBuilder
import org.jetbrains.anko.intentFor
import org.json.JSONObject

class PGStatusActivity : AppCompatActivity() {

    /**
     * Report passed in by PGListActivity and parsed in onCreate. The status replies never
     * overwrite it.
     */
    lateinit var report : JSONObject
    /**
     * The report's transaction_id, sent as report_id in each status request. It stays empty until
     * onCreate sets it.
     */
    private var transactionId : String = ""

    /**
     * Uses key "status", the only key this request handler acts on.
     */
    fun requestStatus() {
        request("fund/cashout/status", "status", arrayListOf("report_id"), arrayListOf(transactionId))
    }

    fun isDone(): Boolean {
        return done
    }

    fun setDone(done: Boolean) {
        this.done = done
    }

    /**
     * True once a non-PENDING status has arrived. The countdown's onFinish reads it to decide
     * whether to show the warning.
     */
    private var done : Boolean = false

    /**
     * Same request shape as the list screen: a form body paired from names and params, a token
     * header, and the JSON reply routed by key.
     */
    fun request(url: String, key: String, names: ArrayList<String>, params: ArrayList<String>) {
        AndroidNetworking.post("https://payments.example/api/" + url)
            .addBodyParameter(ParamsBuilder.buildParams(names, params))
            .addHeaders("token", Auth.companion.getUser()?.token)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Log.w("DASH", response.toString())
                    // A missing "error" flag counts as an error. Pressing Ok clears the session
                    // and opens LoginActivity, and no further poll is scheduled.
                    if(response.optBoolean("error", true)){
                        MessageDialog(this@PGStatusActivity)
                            .setColor(ContextCompat.getColor(this@PGStatusActivity, R.color.color_orange))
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
                        return
                    }
                    when(key){
                        "status" -> {
                            // This local report shadows the field, so the field keeps the original
                            // report from the intent.
                            val report = response.optJSONObject("report")
                            findViewById<AppCompatTextView>(R.id.status).text = report.optString("status")
                            findViewById<AppCompatTextView>(R.id.transaction_id).text = report.optString("transaction_id")
                            findViewById<AppCompatTextView>(R.id.operator_transaction_id).text = report.optString("operator_transaction_id")
                            findViewById<TextView>(R.id.desc_msg).text = report.optString("description")
                            // Every value other than PENDING, failures included, ends the polling.
                            if(report.optString("status") == "PENDING") {
                                setDone(false)
                                // Ask for the status again while the transaction is pending and
                                // the screen is still there
                                Handler(Looper.getMainLooper()).postDelayed(object : Runnable{
                                    override fun run() {
                                        // The isDestroyed check stops a queued poll from sending a
                                        // request after the screen is gone. The posted runnable is
                                        // never removed, so it still fires once.
                                        if (!isDestroyed) requestStatus()
                                    }
                                }, 15000)
                            }else{
                                // The back button becomes visible here, but the back key still
                                // waits for countdownFinished.
                                setDone(true)
                                findViewById<Button>(R.id.back).visibility = View.VISIBLE
                                findViewById<ViewGroup>(R.id.loading_wrapper).visibility = View.GONE
                            }
                        }
                    }
                }

                // A failed status request is only logged. Nothing schedules a retry, so polling
                // stops.
                override fun onError(anError: ANError?) {
                    Log.w("DASH", "${anError?.errorDetail}\n${anError?.response}")
                }
            })
    }

    fun setCountdownFinished(countdownFinished: Boolean) {
        this.countdownFinished = countdownFinished
    }

    /**
     * Set only by the countdown's onFinish and read by onBackPressed.
     */
    private var countdownFinished = false
    /**
     * Started in onCreate and cancelled in onDestroy, so its callbacks stop once the screen is
     * destroyed.
     */
    private lateinit var timer: CountDownTimer

    override fun onBackPressed() {
        // Leaving is only allowed once the countdown has finished
        if(countdownFinished)
            super.onBackPressed()
        else {
            val toast = Toast.makeText(this, "Please wait till count down", Toast.LENGTH_LONG)
            toast.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_p_g_status)
        // Parses the string put under "report" by PGListActivity.
        report = JSONObject(intent.getStringExtra("report"))
        transactionId = report.optString("transaction_id")
        findViewById<TextView>(R.id.amount).text = report.optString("amount")
        findViewById<TextView>(R.id.number).text = report.optString("number")
        findViewById<TextView>(R.id.desc_msg).text = report.optString("description")
        requestStatus()
        findViewById<AppCompatButton>(R.id.back).setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Runs 90 seconds and ticks every second. Each tick shows the whole seconds left, so 45500
        // ms remaining shows 45.
        timer = object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<AppCompatTextView>(R.id.timer_second).text = (millisUntilFinished/1000).toString()
            }

            override fun onFinish() {
                findViewById<Button>(R.id.back).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                findViewById<ViewGroup>(R.id.count_down_wrapper).visibility = View.GONE
                setCountdownFinished(true)
                // The warning appears only when 90 seconds passed without a non-PENDING status.
                if(!isDone())
                    findViewById<AppCompatTextView>(R.id.warning).text = "Please check the transaction in Wallet Load History"
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without cancel, the timer would keep ticking and touching views after the activity is
        // gone.
        timer.cancel()
    }
}
