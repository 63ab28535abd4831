// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: the
// error handed to a listener's onError. The app reads it only for logs: a() the HTTP response
// (null when none came), b() the error detail, d() the response body (null when none came).
package com.androidnetworking.error

import okhttp3.Response

class ANError(private val detail: String, private val body: String?, private val response: Response?, cause: Throwable?) :
    Exception(detail, cause) {

    fun a(): Response? = response

    fun b(): String = detail

    fun d(): String? = body
}
