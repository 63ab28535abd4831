// Part of the API stand-in (see ApiServer.kt): the paths of the recharge history.
package api

import org.json.JSONObject

/** Rows a page of the recharge history holds. */
const val HISTORY_PAGE = 10

/**
 * GET transaction/rechargehistory [from, to (d-M-yyyy, as the date pickers write), status, number,
 * page]: the caller's recharges that pass the filter, newest first, a page of them in
 * RechargeHistory{total, next_page_url, data}; the figures of the whole filtered set (amounts and
 * counts by status) and the caller's downline users. The reply holds no "error" key unless the
 * token is wrong: the screen treats any "error" key as a lost session. next_page_url is "?<page>"
 * (the screen drops its first character and reads the rest as the page) or null on the last page.
 */
fun ApiServer.historyRoutes() {
    route("transaction/rechargehistory") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val rows = recharges.filter { it.user == u.id }
                .filter { r["status"].isEmpty() || it.status == r["status"] }
                .filter { r["number"].isEmpty() || it.number.contains(r["number"]) }
                .filter { r.inDates(it.createdAt) }
                .sortedByDescending { it.id }
        val page = r["page"].toIntOrNull() ?: 1
        val data = rows.drop((page - 1) * HISTORY_PAGE).take(HISTORY_PAGE).map {
            val cost = ApiServer.money(it.prevBalance - it.afterBalance)
            JSONObject().put("number", it.number).put("transaction_id", "RC${it.id}")
                    .put("amount", ApiServer.money(it.amount)).put("previous_balance", ApiServer.money(it.prevBalance))
                    .put("after_balance", ApiServer.money(it.afterBalance)).put("brand_previous_balance", ApiServer.money(it.prevBalance))
                    .put("brand_after_balance", ApiServer.money(it.afterBalance))
                    .put("operator_transaction_id", if (it.status == "SUCCESS") "OP${1000 + it.id}" else "")
                    .put("status", it.status).put("created_at", it.createdAt).put("operator", it.operator)
                    .put("service", it.service).put("actual_amount", cost).put("brand_actual_cost", cost)
        }
        val reply = JSONObject().put("users", ApiServer.array(users.filter { it.parent == u.id }
                .map { JSONObject().put("id", "${it.id}").put("name", it.name) }))
        for (s in listOf("success", "pending", "failure", "refunded")) {
            val of = rows.filter { it.status == s.toUpperCase() }
            reply.put(s, ApiServer.money(of.sumByDouble { it.amount })).put("${s}_count", of.size)
        }
        reply.put("RechargeHistory", JSONObject().put("total", rows.size).put("current_page", page)
                .put("next_page_url", if (page * HISTORY_PAGE < rows.size) "?${page + 1}" else JSONObject.NULL)
                .put("data", ApiServer.array(data)))
    }
}
