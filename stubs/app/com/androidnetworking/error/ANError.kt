// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: the
// error handed to a listener's onError. The app reads it only for logs: response, the HTTP
// response (null when none came), errorDetail, and errorBody, the response body (null when none
// came).
package com.androidnetworking.error

import okhttp3.Response

/**
 * No errorCode here, unlike the library's ANError.
 */
class ANError(val errorDetail: String, val errorBody: String?, val response: Response?, cause: Throwable?) :
    Exception(errorDetail, cause)
