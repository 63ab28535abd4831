// Part of the API stand-in (see ApiServer.kt): the paths of the dashboard, users, deposits, fund histories and bank.
package api

import org.json.JSONArray
import org.json.JSONObject

/** The company's bank account that POST ajax/bank lists (the bank screen shows the first). */
val bankRecords = listOf(JSONObject().put("name", "Bank of Ceylon").put("beneficiary_name", "EZ Lanka (Pvt) Ltd")
        .put("ifsc", "BCEYLKLX").put("account_number", "0071234567").put("branch", "Colombo Fort, York Street"))

/** The users below u, at any depth (a master sees its distributors and their retailers). */
fun ApiServer.downline(u: ApiServer.User): List<ApiServer.User> =
        users.filter { it.parent == u.id }.flatMap { listOf(it) + downline(it) }

fun ApiServer.fundRoutes() {
    // GET dashboard?news=1 (home's marquee) and POST dashboard (the dashboard screen's figures):
    // one reply with the news, the caller's recharge sums and counts by status, the user and the
    // lists the dashboard saves.
    route("dashboard") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val mine = recharges.filter { it.user == u.id }
        JSONObject().put("error", false).put("news", ApiServer.array(news.map { JSONObject().put("news", it) }))
                .apply {
                    for ((key, status) in listOf("success" to "SUCCESS", "pending" to "PENDING", "failure" to "FAIL", "refunded" to "REFUND")) {
                        val these = mine.filter { it.status.startsWith(status, true) }
                        put(key, ApiServer.money(these.sumOf { it.amount })).put("${key}_count", "${these.size}")
                    }
                }
                .put("user", u.json())
                .put("prepaid", ApiServer.array(operators.getValue("prepaid"))).put("postpaid", ApiServer.array(operators.getValue("postpaid")))
                .put("dth", ApiServer.array(operators.getValue("dth"))).put("lkpre", ApiServer.array(operators.getValue("prepaid_lk")))
                .put("lkpost", ApiServer.array(operators.getValue("postpaid_lk"))).put("lkdth", ApiServer.array(operators.getValue("dth_lk")))
                .put("circle", ApiServer.array(circles)).put("service", ApiServer.array(services))
                .put("privilege", JSONArray().put("recharge").put("fund").put("money_transfer"))
    }

    route("ajax/bank") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("error", false).put("bank", ApiServer.array(bankRecords))
    }

    // The list answers without "error" (UserListCallback reads any "error" key as a lost session).
    route("user/list") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        JSONObject().put("users", ApiServer.array(downline(u).map { it.json() }))
    }

    // Plain text: the name of the user whose id is "parent".
    route("user/get/name") { r ->
        caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        users.firstOrNull { "${it.id}" == r["parent"] }?.name ?: ""
    }

    route("user/signup") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val reply = JSONObject().put("error", false)
        if (users.any { it.username == r["username"] })
            return@route reply.put("status", "FAILURE").put("message", "The username has already been taken.")
        val id = users.maxOf { it.id } + 1
        users.add(ApiServer.User(id, r["username"], r["password"], r["name"], r["email"], r["mobile"], r["role"], 0.0, u.id))
        reply.put("status", "SUCCESS").put("message", "User ${r["username"]} created")
    }

    route("user/status/update") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val target = downline(u).firstOrNull { "${it.id}" == r["user"] }
                ?: return@route JSONObject().put("error", false).put("status", "FAILURE").put("message", "User not found")
        target.status = r["status"]
        JSONObject().put("error", false).put("status", "SUCCESS")
                .put("message", "${target.name} is now " + if (target.status == "1") "active" else "inactive")
    }

    // Moves the amount from the caller to the user; the reply's user is the caller after the move.
    route("fund/deposit") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val reply = JSONObject().put("error", false).put("status", "FAILURE")
        val target = downline(u).firstOrNull { "${it.id}" == r["user"] }
        val amount = r["amount"].toDoubleOrNull() ?: 0.0
        when {
            target == null -> reply.put("message", "User not found")
            amount <= 0 -> reply.put("message", "Enter a valid amount")
            amount > u.balance -> reply.put("message", "Insufficient balance: Rs ${ApiServer.money(u.balance)}")
            else -> {
                u.balance -= amount
                target.balance += amount
                funds.add(ApiServer.FundMove(funds.size + 1, u.id, target.id, amount, r["deposit_type"], r["description"], u.balance, target.balance))
                reply.put("status", "SUCCESS").put("message", "Rs ${ApiServer.money(amount)} transferred to ${target.name}")
            }
        }
        reply.put("user", u.json())
    }

    // GET fund/received and fund/transferred [from, to (d-M-yyyy), page]: the caller's moves, newest
    // first, 10 a page. Answers without "error" (TransactionsResponseListener reads any "error" key
    // as a lost session); next_page_url is "?<next page>" (the app drops its first character and
    // parses the rest) or null on the last page. A received row's received_from is the sender's id
    // (the app asks user/get/name for it); a transferred row's is the receiver's name (shown as is).
    for (url in listOf("received", "transferred")) route("fund/$url") { r ->
        val u = caller(r) ?: return@route ApiServer.error("Session expired, please login again")
        val received = url == "received"
        val moves = funds.filter { (if (received) it.to else it.from) == u.id }
                .filter { r.inDates(it.createdAt) }
                .sortedByDescending { it.id }
        val page = r["page"].toIntOrNull() ?: 1
        val rows = moves.drop((page - 1) * 10).take(10).map { m ->
            val after = if (received) m.toAfter else m.fromAfter
            JSONObject().put("transaction_id", "FD${m.id}").put("amount", ApiServer.money(m.amount))
                    .put("previous_balance", ApiServer.money(if (received) after - m.amount else after + m.amount))
                    .put("after_balance", ApiServer.money(after)).put("status", "SUCCESS").put("created_at", m.createdAt)
                    .put("description", m.desc).put("user", "${m.to}")
                    .put("received_from", if (received) "${m.from}" else users.first { it.id == m.to }.name)
        }
        JSONObject().put("users", ApiServer.array(downline(u).map { JSONObject().put("id", "${it.id}").put("name", it.name) }))
                .put("transactions", JSONObject().put("total", moves.size).put("data", ApiServer.array(rows))
                        .put("next_page_url", if (page * 10 < moves.size) "?${page + 1}" else JSONObject.NULL))
    }
}
