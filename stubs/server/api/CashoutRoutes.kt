// Part of the API stand-in (see ApiServer.kt): the paths of the cash-out gateway.
package api

import org.json.JSONObject

/** A cash-out load: the amount leaves the user's balance at once; polls counts the status asks. */
class Cashout(val id: Int, val user: Int, val gateway: String, val number: String, val amount: Double, var polls: Int = 0) {
    val transactionId = "CO${1000 + id}"
    /** PENDING for the first PENDING_POLLS status asks, SUCCESS after. */
    val status get() = if (polls <= PENDING_POLLS) "PENDING" else "SUCCESS"
    fun json() = JSONObject().put("transaction_id", transactionId).put("amount", ApiServer.money(amount))
            .put("number", number).put("status", status)
            .put("operator_transaction_id", if (status == "SUCCESS") "GW$transactionId" else "")
            .put("description", "$gateway load of Rs ${ApiServer.money(amount)} to $number")
}

const val PENDING_POLLS = 2

/** The cash-out gateways: id and name ("api"). */
val GATEWAYS = listOf("1" to "eZ Cash", "2" to "mCash")

fun ApiServer.cashoutRoutes() {
    route("fund/cashout/gateway") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("error", false).put("gateways", ApiServer.array(GATEWAYS.map { JSONObject().put("id", it.first).put("api", it.second) }))
    }

    // POST fund/cashout/gateway/load {api_id, number, amount}: a refusal is status FAILURE with a message.
    route("fund/cashout/gateway/load") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val gateway = GATEWAYS.firstOrNull { it.first == r["api_id"] }?.second
        val amount = r["amount"].toDoubleOrNull() ?: 0.0
        val refuse = { m: String -> JSONObject().put("error", false).put("status", "FAILURE").put("message", m) }
        when {
            gateway == null -> refuse("Unknown gateway")
            amount <= 0 -> refuse("Invalid amount")
            u.balance < amount -> refuse("Insufficient balance")
            else -> {
                u.balance -= amount
                val c = Cashout(cashouts.size + 1, u.id, gateway, r["number"], amount)
                cashouts.add(c)
                JSONObject().put("error", false).put("status", c.status).put("message", "Load request accepted").put("report", c.json())
            }
        }
    }

    // POST fund/cashout/status {report_id}: the load's report, one more poll counted.
    route("fund/cashout/status") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val c = cashouts.firstOrNull { it.transactionId == r["report_id"] && it.user == u.id }
                ?: return@route JSONObject().put("error", false).put("report", JSONObject().put("status", "FAILURE")
                        .put("transaction_id", r["report_id"]).put("description", "No such transaction"))
        c.polls++
        JSONObject().put("error", false).put("report", c.json())
    }
}
