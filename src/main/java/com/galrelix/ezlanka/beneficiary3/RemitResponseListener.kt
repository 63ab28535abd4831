package com.galrelix.ezlanka.beneficiary3

import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles the remit reply, which is either one JSON object or an array of such objects.
 */
class RemitResponseListener(private val owner: RemitDialogFragment) : StringRequestListener {

    override fun onResponse(response: String) {
        Log.w("MTR", response)
        if(owner.progress.isShowing){
            owner.progress.dismiss()
        }
        // A single result arrives as an object, several results as an array; a body that is no JSON
        // (empty, an error text) gets the status dialog that says to check the history
        try { if(response.startsWith("{")){
            owner.j_object = JSONObject(response)
            // A "user" key holding JSON null is skipped; otherwise the whole user object is
            // broadcast as a JSON string.
            if(owner.j_object.has("user") && !owner.j_object.isNull("user")){
                val balance = owner.j_object.optJSONObject("user").toString()
                owner.broadcastBalance(balance)
            }

            val description = owner.j_object.optString("description")
            val status = owner.j_object.optString("status")
            owner.showTransferStatus(description,status,true)
        }else{
            owner.j_array = JSONArray(response)
            // An empty array gives the range 0..-1, so nothing is broadcast and no status is
            // shown.
            for(i in 0..(owner.j_array.length() - 1)){
                owner.j_object = owner.j_array.optJSONObject(i)
                if(owner.j_object.has("user") && !owner.j_object.isNull("user")){
                    val balance = owner.j_object.optJSONObject("user").toString()
                    owner.broadcastBalance(balance)
                }
                // Only the last entry passes true as the final flag; three results give false,
                // false, true.
                if(i == owner.j_array.length() - 1){
                    val description = owner.j_object.optString("description")
                    val status = owner.j_object.optString("status")
                    owner.showTransferStatus(description,status,true)
                }else{
                    val description = owner.j_object.optString("description")
                    val status = owner.j_object.optString("status")
                    owner.showTransferStatus(description,status,false)
                }
            }
        } } catch (e: JSONException) { owner.showTransferStatus(response, "", true) }
    }

    /**
     * On failure the progress dialog is closed, the error logged, and the status dialog says to
     * check the history, as the outcome is not known.
     */
    override fun onError(anError: ANError?) {
        if(owner.progress.isShowing){
            owner.progress.dismiss()
        }
        Log.w("FD", "${anError?.errorDetail}\n${anError?.errorBody}")
        owner.showTransferStatus("", "", true)
    }
}
