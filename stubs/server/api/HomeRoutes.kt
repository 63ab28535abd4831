// Part of the API stand-in (see ApiServer.kt): the paths of the home screen.
package api

import org.json.JSONObject

/** The newest app version code; an older "version" gets "update": true. */
const val LATEST_VERSION = 1

fun ApiServer.homeRoutes() {
    // GET ajax/update/check: whether the app's "version" is older than the newest one.
    route("ajax/update/check") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("error", false).put("update", (r["version"].toIntOrNull() ?: 0) < LATEST_VERSION)
    }
    // GET ajax/has/dth/access: DTH recharges are open to every role but the retailer's.
    route("ajax/has/dth/access") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("error", false).put("has_dth", u.role != "4")
    }
}
