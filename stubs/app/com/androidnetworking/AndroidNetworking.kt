// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: the
// entry point. Every request really goes through the OkHttpClient given to initialize, and its
// listener is called on the main thread. One setting: when the system property
// "androidnetworking.origin" is set (e.g. http://127.0.0.1:8080), every request goes to that
// origin instead, keeping the URL's path and query; the app's URLs stay as written.
package com.androidnetworking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.androidnetworking.common.RequestBuilder
import okhttp3.OkHttpClient

object AndroidNetworking {

    const val ORIGIN_PROPERTY = "androidnetworking.origin"

    internal const val TAG = "AndroidNetworking"

    /**
     * Unlike the library, which falls back to a default client, sending a request before
     * initialize throws here, as this is still unset.
     */
    internal lateinit var client: OkHttpClient

    internal var logging = false

    internal val mainThread by lazy { Handler(Looper.getMainLooper()) }

    fun initialize(context: Context, okHttpClient: OkHttpClient) {
        client = okHttpClient
    }

    /** Cancels every request still in flight; their listeners are not called. */
    fun cancelAll() {
        client.dispatcher().cancelAll()
    }

    /** Turns on logging of each request and its reply (android.util.Log, tag AndroidNetworking). */
    fun enableLogging() {
        logging = true
    }

    /** A GET request. */
    fun get(url: String) = RequestBuilder("GET", url)

    /** A POST request (form body). */
    fun post(url: String) = RequestBuilder("POST", url)
}
