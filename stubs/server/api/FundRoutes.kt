// Part of the API stand-in (see ApiServer.kt): the paths of the dashboard, users, deposits, fund histories and bank.
package api

import org.json.JSONObject

fun ApiServer.fundRoutes() {
    // GET dashboard?news=1 (home's marquee) and POST dashboard (the dashboard screen's figures).
    route("dashboard") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("error", false).put("news", ApiServer.array(news.map { JSONObject().put("news", it) }))
    }
}
