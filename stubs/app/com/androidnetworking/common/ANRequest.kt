// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: a
// built request. getAsJSONObject / getAsString send it through the client given to
// AndroidNetworking.initialize and call the listener on the main thread: onResponse with the
// parsed reply, or onError(ANError) when the request fails, the server answers with an HTTP error,
// or the body does not parse. A request cancelled by AndroidNetworking.cancelAll() calls nothing.
package com.androidnetworking.common

import android.util.Log
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.StringRequestListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.IOException

class ANRequest internal constructor(private val builder: RequestBuilder) {

    fun getAsJSONObject(listener: JSONObjectRequestListener) =
        send({ JSONObject(it) }, { listener.onResponse(it) }, { listener.onError(it) })

    fun getAsString(listener: StringRequestListener) =
        send({ it }, { listener.onResponse(it) }, { listener.onError(it) })

    private fun <T> send(parse: (String) -> T, onResponse: (T) -> Unit, onError: (ANError) -> Unit) {
        val request = try {
            builder.request()
        } catch (e: Exception) {
            deliver { onError(ANError("requestError", null, null, e)) }
            return
        }
        if (AndroidNetworking.logging) Log.d(AndroidNetworking.TAG, "--> ${request.method()} ${request.url()}")
        AndroidNetworking.client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (AndroidNetworking.logging) Log.d(AndroidNetworking.TAG, "<-- failed ${request.url()}: $e")
                if (!call.isCanceled) deliver { onError(ANError("connectionError", null, null, e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    response.body()?.string() ?: ""
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                if (AndroidNetworking.logging) Log.d(AndroidNetworking.TAG, "<-- ${response.code()} ${request.url()}\n$body")
                // The body is read once here; the response kept for ANError gets a readable copy.
                val kept = response.newBuilder().body(ResponseBody.create(response.body()?.contentType(), body)).build()
                if (!response.isSuccessful) {
                    deliver { onError(ANError("responseFromServerError", body, kept, null)) }
                    return
                }
                val parsed = try {
                    parse(body)
                } catch (e: Exception) {
                    deliver { onError(ANError("parseError", body, kept, e)) }
                    return
                }
                deliver { onResponse(parsed) }
            }
        })
    }

    private fun deliver(block: () -> Unit) {
        AndroidNetworking.mainThread.post(block)
    }
}
