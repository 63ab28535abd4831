// Part of the API stand-in (see ApiServer.kt): the paths of the recharge screens (recharge3, recharge2, offers).
package api

import org.json.JSONArray
import org.json.JSONObject

/** Number series the server knows: the circle (code) of a mobile number's first four digits. */
private val seriesCircles = mapOf("0771" to "WP", "0777" to "CP", "0712" to "WP", "0718" to "CP")

/** Offers by operator code: description, description_1, amount, validity, type (prepaid tab code), circle ("" all). */
private val offerTable = mapOf(
        "DG" to listOf(offer("Rs 100 talk time", "Full talk time", 100, "28 days", 1, ""),
                offer("1 GB anytime data", "Data for 28 days", 199, "28 days", 5, ""),
                offer("Western unlimited calls", "Calls to any network", 299, "1 month", 3, "WP")),
        "MB" to listOf(offer("Rs 50 talk time", "Full talk time", 50, "14 days", 2, ""),
                offer("Central 2G pack", "500 MB 2G data", 99, "1 month", 4, "CP")),
        "DTV" to listOf(offer("Family pack", "120 channels", 1490, "1 month", 0, ""),
                offer("Family pack quarterly", "120 channels, three months", 4200, "3 month", 0, ""),
                offer("Sports add-on", "Cricket and football", 350, "7 days", 0, "")),
        "PEO" to listOf(offer("PEO Entertainment", "60 channels", 1200, "1 month", 0, "")))

/** DTH customers by operator code and VC number: name, plan, plan amount, opening balance, next date. */
private val dthCustomers = mapOf(
        "DTV" to mapOf("1234567890" to listOf("Nimal Perera", "Family pack", "1490", "250.00", "2024-07-01")),
        "PEO" to mapOf("7654321" to listOf("Kamala Silva", "PEO Entertainment", "1200", "0.00", "2024-06-20")))

private fun offer(desc: String, desc1: String, amount: Int, validity: String, type: Int, circle: String) = JSONObject()
        .put("description", desc).put("description_1", desc1).put("amount", amount).put("validity", validity)
        .put("type", type).put("circle", circle)

private fun offers(code: String, circle: String?) =
        ApiServer.array(offerTable[code].orEmpty().filter { circle == null || it.optString("circle").let { c -> c == "" || c == circle } })

fun ApiServer.rechargeRoutes() {
    // POST recharge/prepaid|postpaid|dth {operator (operator_code), amount, number, circle, info_mobile}:
    // the plain list (recharge2) or the LK list (recharge3) that holds the code gives the service code.
    for ((kind, lists) in mapOf("prepaid" to listOf("prepaid" to "1", "prepaid_lk" to "9"),
            "postpaid" to listOf("postpaid" to "2", "postpaid_lk" to "10"), "dth" to listOf("dth" to "4", "dth_lk" to "11"))) {
        route("recharge/$kind") { r ->
            val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
            val found = lists.firstNotNullOfOrNull { (list, service) ->
                operators[list]!!.firstOrNull { it.optString("operator_code") == r["operator"] }?.let { it to service }
            }
            val amount = r["amount"].toDoubleOrNull() ?: 0.0
            val reply = JSONObject().put("error", false)
            when {
                found == null -> reply.put("status", "FAILURE").put("message", "Please choose an operator")
                r["number"].length < 6 || amount <= 0 -> reply.put("status", "FAILURE").put("message", "Invalid number or amount")
                amount > u.balance -> reply.put("status", "FAILURE").put("message", "Insufficient balance: Rs ${ApiServer.money(u.balance)}")
                else -> {
                    val prev = u.balance
                    u.balance -= amount
                    recharges.add(ApiServer.Recharge(recharges.size + 1, u.id, r["number"], found.first.optString("id"), found.second,
                            amount, prev, u.balance, "SUCCESS"))
                    reply.put("status", "SUCCESS").put("message", "Recharge of Rs ${ApiServer.money(amount)} to ${r["number"]} (" +
                            "${found.first.optString("operator")}) successful")
                }
            }
            reply.put("user", u.json())
        }
    }
    // POST ajax/number/verify/{number}: the prepaid operator of the number's prefix, its circle and offers ("" if unknown).
    route("ajax/number/verify/{number}") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val n = r.vars["number"]!!
        val op = operators["prepaid"]!!.firstOrNull { it.optString("prefix").let { p -> p != "" && n.startsWith(p) } }
        val circle = circles.firstOrNull { it.optString("circle_code") == seriesCircles[n.take(4)] }
        JSONObject().put("error", false).put("operator", op ?: "").put("circle", circle ?: "")
                .put("offer", op?.let { offers(it.optString("operator_code"), circle?.optString("circle_code") ?: "") } ?: "")
    }
    route("ajax/offers/prepaid/{op}/{circle}") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("error", false).put("offer", offers(r.vars["op"]!!, r.vars["circle"]))
    }
    route("ajax/offers/dth/{op}") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("error", false).put("offer", offers(r.vars["op"]!!, null))
    }
    // POST ajax/dth/info {operator, number}: the customer's plan; the balance adds the DTH recharges made to the number.
    route("ajax/dth/info") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val c = dthCustomers[r["operator"]]?.get(r["number"])
                ?: return@route JSONObject().put("error", false).put("status", "FAILURE").put("message", "No customer found for ${r["number"]}")
        val opId = operators["dth"]!!.first { it.optString("operator_code") == r["operator"] }.optString("id")
        val paid = recharges.filter { it.number == r["number"] && it.operator == opId && it.service == "4" && it.status == "SUCCESS" }.sumOf { it.amount }
        JSONObject().put("error", false).put("status", "SUCCESS").put("vc_number", r["number"]).put("name", c[0])
                .put("plan_status", "Active").put("plan", c[1]).put("amount", c[2])
                .put("balance", ApiServer.money(c[3].toDouble() + paid)).put("next_date", c[4])
    }
    // POST ajax/dth/refresh {operator, number}: a refresh signal for a known customer.
    route("ajax/dth/refresh") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        if (dthCustomers[r["operator"]]?.get(r["number"]) == null)
            JSONObject().put("error", false).put("status", "FAILURE").put("message", "No customer found for ${r["number"]}")
        else JSONObject().put("error", false).put("status", "SUCCESS").put("message", "Refresh signal sent to ${r["number"]}")
    }
}
