// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: the
// builder that AndroidNetworking.get / post return. Pairs with a null key or value (a header,
// query or body parameter) are skipped, not sent.
package com.androidnetworking.common

import com.androidnetworking.AndroidNetworking
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * One builder serves both methods, where the library returns separate GET and POST builders.
 */
class RequestBuilder internal constructor(private val method: String, private val url: String) {

    private val query = ArrayList<Pair<String, String>>()
    private val body = ArrayList<Pair<String, String>>()
    private val headers = ArrayList<Pair<String, String>>()

    /** Query parameters. */
    fun addQueryParameter(params: Map<String?, String?>) = apply { params.forEach { (k, v) -> add(query, k, v) } }

    /** Form body parameters. */
    fun addBodyParameter(params: Map<String?, String?>) = apply { params.forEach { (k, v) -> add(body, k, v) } }

    /** A header. */
    fun addHeaders(key: String?, value: String?) = apply { add(headers, key, value) }

    /** Accepted for the callers' sake; requests are sent in the order made. */
    fun setPriority(priority: Priority) = this

    /** Builds the request; getAsJSONObject / getAsString on it sends it. */
    fun build() = ANRequest(this)

    private fun add(to: ArrayList<Pair<String, String>>, key: String?, value: String?) {
        if (key != null && value != null) to.add(key to value)
    }

    internal fun request(): Request {
        var httpUrl = HttpUrl.parse(url) ?: throw IllegalArgumentException("bad url: $url")
        System.getProperty(AndroidNetworking.ORIGIN_PROPERTY)?.let {
            val origin = HttpUrl.parse(it) ?: throw IllegalArgumentException("bad ${AndroidNetworking.ORIGIN_PROPERTY}: $it")
            httpUrl = httpUrl.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build()
        }
        val urlBuilder = httpUrl.newBuilder()
        query.forEach { (k, v) -> urlBuilder.addQueryParameter(k, v) }
        val builder = Request.Builder().url(urlBuilder.build())
        headers.forEach { (k, v) -> builder.addHeader(k, v) }
        // Body pairs given to a GET are dropped; the library's GET builder offers no body
        // parameters.
        if (method == "POST") {
            val form = FormBody.Builder()
            body.forEach { (k, v) -> form.add(k, v) }
            builder.post(form.build())
        }
        return builder.build()
    }
}
