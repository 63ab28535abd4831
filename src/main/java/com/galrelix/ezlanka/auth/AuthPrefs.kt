/*
 * Persists the signed-in user, operator, circle, service and privilege lists, and an FCM token in
 * private SharedPreferences, reaching storage through Auth.getContext, so Auth.onCreate must have
 * run first. Each value lives in its own preference file under a key of the same name. The save
 * methods write raw strings with the asynchronous apply. The list getters parse them back into
 * JSONArray, and getUser and saveUser turn the user string into a User with Gson. saveUser also
 * broadcasts the new balance locally, and the version helpers read the installed package info.
 */
package com.galrelix.ezlanka.auth

import android.content.Context
import android.content.Intent
import android.util.Log
import android.content.pm.PackageManager
import android.support.v4.content.LocalBroadcastManager
import com.google.gson.Gson
import com.galrelix.ezlanka.auth.model.User
import org.json.JSONArray

class AuthPrefs {
    /**
     * Returns null when the key is absent or holds an empty string. Otherwise Gson parses the
     * stored JSON on every call, so each call builds a new User object.
     */
    fun getUser(): User? {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_user_prefs", Context.MODE_PRIVATE)
        if (sharedPref.contains("one1_user_prefs") && !sharedPref.getString("one1_user_prefs",
                        "")
                        .isNullOrEmpty()) {
            return Gson().fromJson(sharedPref.getString("one1_user_prefs", ""), User::class.java)
        }

        return null
    }

    /**
     * Being logged in means only that a non-empty user string is stored. The text is not parsed,
     * so any non-empty content counts.
     */
    fun isLoggedIn(): Boolean {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_user_prefs", Context.MODE_PRIVATE)
        return sharedPref.contains("one1_user_prefs") &&
                (!sharedPref.getString("one1_user_prefs", "")
                        .isNullOrEmpty())
    }

    /**
     * Removes the user, service and privilege entries. The first edit clears all three keys in the
     * user file, and the loop clears each key in the file of the same name. Operator lists,
     * circles and the FCM token stay in place.
     */
    fun clearSession() {
        Auth.getContext()
                .getSharedPreferences("one1_user_prefs", Context.MODE_PRIVATE)
                .edit()
                .apply {
                    remove("one1_service_prefs")
                    remove("one1_privilege_prefs")
                    remove("one1_user_prefs")
                    apply()
                }
        // Services and privileges are stored in their own preference files
        for (name in arrayOf("one1_service_prefs", "one1_privilege_prefs")) {
            Auth.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(name).apply()
        }
    }

    /**
     * Stores the raw string before parsing it, so text that does not yield a usable User is still
     * saved and makes isLoggedIn true, while this method returns null. Any exception during
     * parsing or the broadcast is printed and null is returned.
     */
    fun saveUser(user: String): User? {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_user_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_user_prefs", user)
            apply()
        }

        try {
            val parsed = Gson().fromJson(user, User::class.java)

            // Let open screens know about the new balance
            val intent = Intent("balance_updates")
            // The balance is sent as the text of a Double, so a balance of 250 goes out as
            // "250.0". Only receivers registered with LocalBroadcastManager for the
            // balance_updates action in this process get it.
            intent.putExtra("balance", parsed.balance.toDouble().toString())
            LocalBroadcastManager.getInstance(Auth.getContext()).sendBroadcast(intent)
            Log.w("BROAD", "YES")
            return parsed
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Replaces the whole stored string without checking it. If the text is not a JSON array,
     * getPrepaidOperators throws JSONException later.
     */
    fun savePrepaidOperator(user: String) {

        val sharedPref = Auth.getContext().getSharedPreferences("one1_prepaid_operator_prefs",
                Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_prepaid_operator_prefs", user)
            apply()
        }
    }

    /**
     * Same pattern as savePrepaidOperator, using its own file and key. Every saver overwrites the
     * stored value instead of merging with it.
     */
    fun savePostpaidOperator(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_postpaid_operator_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_postpaid_operator_prefs", user)
            apply()
        }
    }

    fun saveDthOperator(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_dth_operator_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_dth_operator_prefs", user)
            apply()
        }
    }

    /**
     * The Lk savers and getters use files separate from the non-Lk ones, so each pair of lists is
     * stored and read independently.
     */
    fun savePrepaidLkOperator(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_prepaid_lk_operator_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_prepaid_lk_operator_prefs", user)
            apply()
        }
    }

    fun savePostpaidLkOperator(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_postpaid_lk_operator_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_postpaid_lk_operator_prefs", user)
            apply()
        }
    }

    fun saveDthLkOperator(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_dth_lk_operator_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_dth_lk_operator_prefs", user)
            apply()
        }
    }

    fun savePrivileges(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_privilege_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_privilege_prefs", user)
            apply()
        }
    }

    fun saveServices(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_service_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_service_prefs", user)
            apply()
        }
    }

    /**
     * On Android, putString with a null token removes the key instead of storing a value.
     */
    fun saveFcmToken(token: String?) {

        val sharedPref = Auth.getContext().getSharedPreferences("one1_fcm_token",
                Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_fcm_token", token)
            apply()
        }
    }

    /**
     * Returns an empty JSONArray when nothing is stored or the string is empty, so callers can
     * iterate without null checks. The JSONArray constructor throws JSONException if the text is
     * not a JSON array.
     */
    fun getPrepaidOperators(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_prepaid_operator_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_prepaid_operator_prefs") && !sharedPref.getString(
                        "one1_prepaid_operator_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_prepaid_operator_prefs", ""))
        }

        return JSONArray()
    }

    fun getPostpaidOperators(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_postpaid_operator_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_postpaid_operator_prefs") && !sharedPref.getString(
                        "one1_postpaid_operator_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_postpaid_operator_prefs", ""))
        }

        return JSONArray()
    }

    fun getDthOperators(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_dth_operator_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_dth_operator_prefs") && !sharedPref.getString(
                        "one1_dth_operator_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_dth_operator_prefs", ""))
        }

        return JSONArray()
    }

    fun getPrepaidLkOperators(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_prepaid_lk_operator_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_prepaid_lk_operator_prefs") && !sharedPref.getString(
                        "one1_prepaid_lk_operator_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_prepaid_lk_operator_prefs", ""))
        }

        return JSONArray()
    }

    fun getPostpaidLkOperators(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_postpaid_lk_operator_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_postpaid_lk_operator_prefs") && !sharedPref.getString(
                        "one1_postpaid_lk_operator_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_postpaid_lk_operator_prefs", ""))
        }

        return JSONArray()
    }

    fun getDthLkOperators(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_dth_lk_operator_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_dth_lk_operator_prefs") && !sharedPref.getString(
                        "one1_dth_lk_operator_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_dth_lk_operator_prefs", ""))
        }

        return JSONArray()
    }

    /**
     * Circles use the same overwrite-then-parse scheme as the operator lists.
     */
    fun saveCircles(user: String) {

        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_circle_prefs", Context.MODE_PRIVATE)

        sharedPref.edit().apply {
            putString("one1_circle_prefs", user)
            apply()
        }
    }

    fun getCircles(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_circle_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_circle_prefs") && !sharedPref.getString(
                        "one1_circle_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_circle_prefs", ""))
        }

        return JSONArray()
    }

    /**
     * After clearSession removes the service entry, this returns an empty array.
     */
    fun getServices(): JSONArray {
        val sharedPref = Auth.getContext()
                .getSharedPreferences("one1_service_prefs", Context.MODE_PRIVATE)

        if (sharedPref.contains("one1_service_prefs") && !sharedPref.getString(
                        "one1_service_prefs", "").isNullOrEmpty()) {
            return JSONArray(sharedPref.getString("one1_service_prefs", ""))
        }

        return JSONArray()
    }

    /**
     * Reads versionCode from the installed package. If the lookup throws NameNotFoundException,
     * the trace is printed and 10000 is returned.
     */
    fun getVersionCode(): Int {
        try {
            return Auth.getContext()
                    .packageManager.getPackageInfo(Auth.getContext().packageName,
                    0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return 10000
    }

    /**
     * Logs and returns the installed versionName, and returns "0.0.0" when the package lookup
     * fails.
     */
    fun getVersionName(): String {
        try {
            val packageInfo = Auth.getContext().packageManager.getPackageInfo(
                    Auth.getContext().packageName,
                    0)
            Log.w("VERS", packageInfo.versionName)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return "0.0.0"
    }
}
