package com.galrelix.ezlanka.beneficiary3

import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles the remit reply, which is either one JSON object or an array of such objects.
 */
class RemitResponseListener(private val owner: RemitDialogFragment) : StringRequestListener {

    override fun onResponse(response: String) {
        Log.w("MTR", response)
        if(owner.progressDialog.isShowing){
            owner.progressDialog.dismiss()
        }
        // A single result arrives as an object, several results as an array
        if(response[0] == '{'){
            owner.detail = JSONObject(response)
            // A "user" key holding JSON null is skipped; otherwise the whole user object is
            // broadcast as a JSON string.
            if(owner.detail.has("user") && !owner.detail.isNull("user")){
                val balance = owner.detail.optJSONObject("user").toString()
                owner.broadcastBalance(balance)
            }

            val description = owner.detail.optString("description")
            val status = owner.detail.optString("status")
            owner.showTransferStatus(description,status,true)
        }else{
            owner.historyArray = JSONArray(response)
            // An empty array gives the range 0..-1, so nothing is broadcast and no status is
            // shown.
            for(i in 0..(owner.historyArray.length() - 1)){
                owner.detail = owner.historyArray.optJSONObject(i)
                if(owner.detail.has("user") && !owner.detail.isNull("user")){
                    val balance = owner.detail.optJSONObject("user").toString()
                    owner.broadcastBalance(balance)
                }
                // Only the last entry passes true as the final flag; three results give false,
                // false, true.
                if(i == owner.historyArray.length() - 1){
                    val description = owner.detail.optString("description")
                    val status = owner.detail.optString("status")
                    owner.showTransferStatus(description,status,true)
                }else{
                    val description = owner.detail.optString("description")
                    val status = owner.detail.optString("status")
                    owner.showTransferStatus(description,status,false)
                }
            }
        }
    }

    /**
     * On failure the progress dialog is closed and the error only logged; no status is shown.
     */
    override fun onError(anError: ANError?) {
        if(owner.progressDialog.isShowing){
            owner.progressDialog.dismiss()
        }
        Log.w("FD", "${anError?.b()}\n${anError?.d()}")
    }
}
