/*
 * Sets up process-wide services when the app starts and exposes the application context statically
 * for code that has no context of its own, such as AuthPrefs. onCreate configures the default
 * Roboto font, builds an OkHttp client for AndroidNetworking and starts Crashlytics. It then
 * stores the context and, if a user is saved, attaches that user's details to crash reports.
 */
package com.galrelix.ezlanka.auth

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.androidnetworking.AndroidNetworking
import com.crashlytics.android.Crashlytics
import com.galrelix.ezlanka.R
import io.fabric.sdk.android.Fabric
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class Auth : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context
        val companion = AuthPrefs()

        fun getContext(): Context {
            return context
        }
    }

    override fun onCreate() {
        super.onCreate()

        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())
        val okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build()
        AndroidNetworking.initialize(applicationContext, okHttpClient)
        AndroidNetworking.enableLogging()
        Fabric.with(this, Crashlytics())

        // Must come before the AuthPrefs calls below, which all reach storage through getContext.
        context = applicationContext

        if (companion.isLoggedIn() && companion.getUser() != null) {
            Crashlytics.setUserIdentifier(companion.getUser()?.userId)
            Crashlytics.setUserEmail(companion.getUser()?.email)
            Crashlytics.setUserName(companion.getUser()?.name)
        }
    }
}
