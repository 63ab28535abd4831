/*
 * Builds a POST body map by pairing names with param values by index, then adds the version code,
 * the version name and the stored FCM token. A name beyond param's length throws, a duplicate name
 * keeps its last value, and caller keys named version, version_name or fcm_token are overwritten.
 */
package com.galrelix.ezlanka.network

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.galrelix.ezlanka.auth.Auth
import java.util.ArrayList
import java.util.HashMap

object ParamsBuilder {
    fun buildParams(name: ArrayList<String>, param: ArrayList<String>): HashMap<String?, String?> {
        val params = HashMap<String?, String?>()
        var i = 0
        while (i < name.size) {
            params[name[i]] = param[i]
            i++
        }
        params["version"] = Auth.companion.getVersionCode().toString()
        params["version_name"] = Auth.companion.getVersionName()
        val pref: SharedPreferences = Auth.getContext().getSharedPreferences("one1_fcm_token", Context.MODE_PRIVATE)
        params["fcm_token"] = pref.getString("one1_fcm_token", "")
        // Only the keys are logged, not the values.
        Log.w("POST", params.keys.toString())
        return params
    }

}
