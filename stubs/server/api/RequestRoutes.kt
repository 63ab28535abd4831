// Part of the API stand-in (see ApiServer.kt): the paths of the payment requests.
package api

import org.json.JSONObject

/** A payment request of user to its parent; status 0 pending, 1 approved, 3 declined (as the list shows them). */
class FundRequest(val id: Int, val user: Int, val parent: Int, val amount: Double, val bank: String, val mode: Int,
                  val ref: String, val date: String, val message: String, var status: Int = 0,
                  val createdAt: String = ApiServer.now(), var updatedAt: String = createdAt)

/** Requests a page of fund/request/get holds. */
const val REQUEST_PAGE = 10

fun ApiServer.requestRoutes() {
    // POST fund/request/add {amount, bank, mode, txn_id, date, description}: records a pending
    // request to the caller's parent.
    route("fund/request/add") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val amount = r["amount"].toDoubleOrNull()
        if (amount == null || amount <= 0) return@route ApiServer.error("Invalid amount")
        val q = FundRequest(requests.size + 1, u.id, u.parent, amount, r["bank"], r["mode"].toIntOrNull() ?: 0,
                r["txn_id"], r["date"], r["description"])
        requests.add(q)
        JSONObject().put("error", false).put("status", "SUCCESS")
                .put("message", "Payment request of Rs ${ApiServer.money(amount)} sent for approval")
    }

    // GET fund/request/get [from, to (d-M-yyyy), page]: the caller's own requests and those made
    // to it, newest first, in pages; next_page_url ends in the next page's number or is null.
    route("fund/request/get") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val rows = requests.filter { (it.user == u.id || it.parent == u.id) && r.inDates(it.createdAt) }.sortedByDescending { it.id }
        val page = r["page"].toIntOrNull() ?: 1
        val data = rows.drop((page - 1) * REQUEST_PAGE).take(REQUEST_PAGE).map { q ->
            JSONObject().put("id", q.id).put("user", q.user).put("brand", q.parent)
                    .put("user_name", users.first { it.id == q.user }.name).put("amount", ApiServer.money(q.amount))
                    .put("mode", q.mode).put("ref_id", q.ref).put("date", q.date).put("message", q.message)
                    .put("status", q.status).put("created_at", q.createdAt).put("updated_at", q.updatedAt)
        }
        JSONObject().put("error", false).put("history", JSONObject().put("total", rows.size)
                .put("next_page_url", if (page * REQUEST_PAGE < rows.size) "/api/fund/request/get?page=${page + 1}" else JSONObject.NULL)
                .put("data", ApiServer.array(data)))
    }

    // POST fund/request/update {id, status}: "1" accepts a pending request made to the caller (the
    // amount moves from the caller to the requester), "2" declines it.
    route("fund/request/update") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val q = requests.firstOrNull { "${it.id}" == r["id"] && it.parent == u.id && it.status == 0 }
        val refuse = { m: String -> JSONObject().put("error", false).put("status", "failure").put("message", m) }
        when {
            q == null -> refuse("No pending request ${r["id"]} for you")
            r["status"] == "2" -> {
                q.status = 3
                q.updatedAt = ApiServer.now()
                JSONObject().put("error", false).put("status", "success").put("message", "Request declined")
            }
            r["status"] != "1" -> refuse("Invalid status")
            u.balance < q.amount -> refuse("Insufficient balance")
            else -> {
                val to = users.first { it.id == q.user }
                u.balance -= q.amount
                to.balance += q.amount
                funds.add(ApiServer.FundMove(funds.size + 1, u.id, to.id, q.amount, "request", "Payment request ${q.ref}", u.balance, to.balance))
                q.status = 1
                q.updatedAt = ApiServer.now()
                JSONObject().put("error", false).put("status", "success").put("message", "Request approved")
            }
        }
    }
}
