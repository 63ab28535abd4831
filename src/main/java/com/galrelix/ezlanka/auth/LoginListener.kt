/*
 * Handles the server's JSON reply to a request from LoginActivity; action names the request, and
 * only "login" is acted on. Both callbacks dismiss the activity's progress indicator first. A
 * successful login hands each part of the response, as a string, to Auth's companion for storage,
 * then opens the home screen and finishes the login screen. A reported failure shows the server's
 * message in a warning dialog, and errors reaching onError are only logged to Crashlytics.
 */
package com.galrelix.ezlanka.auth

import android.support.v4.content.ContextCompat
import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.awesome.alert.Alerter
import com.awesome.dialog.MessageDialog
import com.crashlytics.android.Crashlytics
import com.galrelix.ezlanka.R
import com.galrelix.ezlanka.home.HomeActivity
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class LoginListener(private val activity: LoginActivity, private val action: String):  JSONObjectRequestListener{
    override fun onResponse(response: JSONObject) {
        activity.progress.dismiss()
        // The response carries the user's credentials, so only its status is logged
        Log.w("LOGIN","error=${response.optBoolean("error",true)}")
        // Any other action value does nothing here beyond dismissing the progress indicator.
        when(action){
            "login"->{
                // Because true is the fallback, a reply whose error key is missing or not a
                // boolean is treated as a failure; for example, {} shows the warning dialog.
                if(!response.optBoolean("error",true)){
                    val user = response.optJSONObject("user").toString()
                    Auth.companion.saveUser(user)
                    val prepaid = response.optJSONArray("prepaid").toString()
                    Auth.companion.savePrepaidOperator(prepaid)
                    val postpaid = response.optJSONArray("postpaid").toString()
                    Auth.companion.savePostpaidOperator(postpaid)
                    val dth = response.optJSONArray("dth").toString()
                    Auth.companion.saveDthOperator(dth)

                    // Each _lk list is saved only when its key is present, while the other lists
                    // are saved unconditionally.
                    if (response.has("prepaid_lk")){
                        val prepaidLk= response.optJSONArray("prepaid_lk").toString()
                        Auth.companion.savePrepaidLkOperator(prepaidLk)
                    }
                    if (response.has("postpaid_lk")){
                        val postpaidLk= response.optJSONArray("postpaid_lk").toString()
                        Auth.companion.savePostpaidLkOperator(postpaidLk)
                    }
                    if (response.has("dth_lk")){
                        val dthLk= response.optJSONArray("dth_lk").toString()
                        Auth.companion.saveDthLkOperator(dthLk)
                    }

                    val circle= response.optJSONArray("circle").toString()
                    Auth.companion.saveCircles(circle)
                    val service= response.optJSONArray("service").toString()
                    Auth.companion.saveServices(service)
                    val privilege= response.optJSONArray("privilege").toString()
                    Auth.companion.savePrivileges(privilege)


                    Alerter.makeToast(activity, "Welcome ", 1000, true).show()

                    // Everything is saved before HomeActivity starts, and finish() then removes
                    // the login screen from the back stack.
                    activity.startActivity<HomeActivity>()
                    activity.finish()



                }else{
                    MessageDialog(activity)
                            .setColor(ContextCompat.getColor(activity, R.color.color_orange))
                            .setIcon(R.drawable.ic_warning)
                            .setTitle("Warning...!")
                            .setPositiveButton("Ok",NoOpClickListener())
                            .setMessage(response.optString("message"))
                            .show()

                }
            }
        }

    }

    override fun onError(error:ANError?) {
        activity.progress.dismiss()
        // If error is null, the safe calls put the text null on both lines.
        Crashlytics.log("${error?.errorDetail}\n${error?.errorBody}")

    }
}
